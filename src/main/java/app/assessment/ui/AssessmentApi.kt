package app.assessment.ui

import app.lang.common.network.ApiClient
import com.app.language.base.network.request.InsertAssessmentRequest
import app.lang.lab.base.data.Assessment
import app.lang.lab.ui.labactivity.data.QuestionPaperFile
import app.lang.lab.ui.practice.session.model.StudentAnswer
import app.lang.lab.ui.quiz.repository.RandomizedQuestionRepository
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AssessmentApi {

    companion object :
            ApiClient<AssessmentApi>("http://lab-api.example:8080/", AssessmentApi::class.java)

    @POST(value = "AssessmentModule/lab-activities/InsertAssessment")
    fun insertAssessment(@Body assessment: Assessment.AssessmentDetail): Single<ResponseBody>

    @POST(value = "AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswers(@Body answers: ArrayList<StudentAnswer>):
            Single<ResponseBody>

    @POST(value = "AssessmentModule/lab-activities/InsertAssessment")
    fun updateAssessment(@Body request: InsertAssessmentRequest): Single<ResponseBody>

    @POST(value = "LabB2BServicesUpdateTwo/GetRandomQuestion")
    fun getRandomQuestion(@Body request: RandomizedQuestionRepository.RandomQuestionRequest):
            Single<Assessment.RandomQuestionResponse>

    @GET(value = "AssessmentModule/lab-activities/assessment/{id}")
    fun getAssessment(@Path(value = "id") assessmentId: String):
            Single<Assessment.AssessmentResponse>

    @GET(value = "LabServices-0.0.2-SNAPSHOT/lab-activities/getContent/{id}")
    fun getContent(@Path(value = "id") contentId: String):
            Single<QuestionPaperFile.ContentResponse>

    @GET(value = "AssessmentModule/lab-activities/content/assessments/{contentId}")
    fun getAssessmentContent(@Path(value = "contentId") contentId: String):
            Single<Assessment.ContentAssessments.Response>

    @GET(value = "AssessmentModule/lab-activities/GetAllActivityByStudentId/{studentId}")
    fun getAllActivitiesByStudent(@Path(value = "studentId") studentId: String):
            Single<Assessment.StudentActivities.Response>
}
