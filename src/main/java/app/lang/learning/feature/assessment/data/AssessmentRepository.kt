/*
 * Wraps the assessment calls. DownloadService reads a content file as text, and AnswerService
 * posts student answers. getQuestionList loads an assessment's questions into a QuestionListData
 * for a callback. Only getQuestionList subscribes by itself; its subscription goes into
 * disposables, which AssessmentViewModel clears.
 */
package app.lang.learning.feature.assessment.data

import app.assessment.ui.AssessmentApi
import app.downloads.ContentApi
import app.lang.learning.core.model.QuestionListData
import app.lang.learning.core.model.assessment.AssessmentType
import app.lang.learning.feature.progress.remote.request.AssessmentStatusData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/** Questions, reading texts and answers of assessments. */
class AssessmentRepository {
    val disposables = CompositeDisposable()

    val downloadService = DownloadService()
    val assessmentService = AnswerService()

    class DownloadService {
        fun readText(path: String): Single<String> = ContentApi.getInstance().fetchContentRx(path).map { it.string() }
    }

    class AnswerService {
        fun answerQuestions(answers: List<AssessmentStatusData>): Single<ResponseBody> =
            AssessmentApi.getInstance().insertStudentAnswers(ArrayList(answers))
    }

    /** Loads the questions of [type]; [text] is the reading text they go with. */
    fun getQuestionList(text: String, type: AssessmentType, callback: QuestionListCallback) {
        // A null type id is sent as empty text, and a null responseList becomes an empty list.
        // Both callbacks run on the main thread.
        AssessmentApi.getInstance().getAssessment(type.id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onLoaded(QuestionListData(it.responseList ?: emptyList(), text)) }, callback::onError)
            .addTo(disposables)
    }
}
