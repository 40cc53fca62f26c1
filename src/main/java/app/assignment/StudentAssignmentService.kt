/*
 * Declares Retrofit endpoints for creating student assignments, updating activity, inserting marks
 * and assigning students, under a separate base URL given to ServiceFactory. updateActivity and
 * insertMarks return Singles that start only when subscribed. The other methods return Calls that
 * the caller executes.
 */
package app.assignment

import app.assignment2.AssignmentRequest
import app.assignment2.Result
import app.assignment2.Submission
import core.network.ServiceFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface StudentAssignmentService {

    @POST("StudentAssignmentServices_base64/createAssignment")
    fun createStudentAssignment(@Body body:AssignmentRequest):Call<ResponseBody>

    @POST("StudentAssignmentServices_base64/UpdateActivity")
    fun updateActivity(@Body data: Submission):io.reactivex.Single<ResponseBody>

    @POST("AssignmentMarksServices/InsertMarksWithStudentIdAndAssignmentId")
    fun insertMarks(@Body data:List<app.assignment2.Result>):io.reactivex.Single<app.assignment.Timeline>

    /**
     * Takes a raw Gson JsonArray, so the body is sent exactly as the caller built it, with no
     * model class.
     */
    @POST("StudentAssignmentServices_base64/AssignStudents")
    fun assignStudents(@Body data: com.google.gson.JsonArray):Call<ResponseBody>

    companion object : ServiceFactory<StudentAssignmentService>("http://services.example:8080/",StudentAssignmentService::class.java)
}
