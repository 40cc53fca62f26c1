/*
 * Retrofit service whose calls return RxJava Singles wrapping an Envelope. Callers reach it
 * through the companion, as in ExamApi.getInstance(), and must unwrap responseList, which may be
 * null.
 */
package app.exam.api

import app.content.model.QuestionPaperFile
import app.core.network.ServiceFactory
import app.main.language.feature.exam.model.QuestionPaper
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** Exam centre: question papers of a curriculum and suggested files of a class (stand-in paths). */
interface ExamApi {
    /**
     * Retrofit fills path segments by name, so paperId and curriculumId may be given in either
     * order.
     */
    @GET("Exam/questionPaper/{curriculumId}/{paperId}")
    fun getQuestionPaper(@Path("paperId") paperId: String, @Path("curriculumId") curriculumId: String): Single<Envelope<QuestionPaper>>

    @GET("Exam/suggestions/{classId}/{subject}")
    fun getSuggestions(@Path("classId") classId: String, @Path("subject") subject: String): Single<Envelope<List<QuestionPaperFile>>>

    class Envelope<T>(val responseList: T?)

    companion object : ServiceFactory<ExamApi>("http://content-service.example:8080/", ExamApi::class.java)
}
