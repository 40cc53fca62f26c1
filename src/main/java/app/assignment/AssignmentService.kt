/*
 * Describes the assignment HTTP endpoints for Retrofit. Each method's path is joined to the base
 * URL that the companion passes to ServiceFactory. The {…} segments are filled from @Path
 * arguments, and @Body objects are serialized into the request. Most calls return an Rx Single,
 * which sends nothing until it is subscribed. The Call-returning methods are run by the caller
 * with execute or enqueue. AssignmentViewModel obtains an instance through the companion's
 * create().
 */
package app.assignment

import app.assignment.group.AssignmentDetailsResponse
import app.assignment.group.AssignmentGroupList
import app.data.file.ContentFileList
import app.assignment.model.AssignmentResponse
import app.data.response.ResponseData
import app.data.submission.AssignmentStatus
import app.data.submission.SubmissionList
import app.auth.response.AuthResponse
import core.network.ServiceFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface AssignmentService {

    @GET("my_Library/myLibrary/getAssignmentDtlsByTeacherId/{teacherId}")
    fun getAssignmentDtlsByTeacherId(@Path("teacherId") teacherId: String):io.reactivex.Single<AssignmentResponse>

    @GET("my_Library/myLibrary/getAssignmentDtlsByAssignmentId/{assignmentId}")
    fun getAssignmentDtlsByAssignmentId(@Path("assignmentId") id:String):io.reactivex.Single<ResponseData>

    @GET("my_Library/myLibrary/getAssignmentDtlsByGroupId/{groupId}")
    fun getAssignmentDtlsByGroupId(@Path("groupId") groupId:String):io.reactivex.Single<AssignmentResponse>

    @GET("my_Library/myLibrary/getAssignmentDtlsByStudentId/{studentId}")
    fun getAssignmentDtlsByStudentId(@Path("studentId") studentId:String):io.reactivex.Single<AssignmentResponse>

    /**
     * The first path segment is the status string and the second is the student id; the reply type
     * differs from the other listings.
     */
    @GET("my_Library/myLibrary/getAssignmentDtlsByStatusAssignmentId/{status}/{studentId}")
    fun getAssignmentDtlsByStatus(@Path("status") status:String,@Path("studentId")studentId:String):io.reactivex.Single<AssignmentDetailsResponse>

    @PUT("my_Library/myLibrary/updateStudentAssignmentStatusByAssignmentIdStudentId")
    fun updateAssignmentStatus(@Body data: AssignmentStatus):io.reactivex.Single<ResponseBody>

    @POST("teacher_portal/assignmentController/validateAssignment")
    fun validateAssignment(@Body data: AssignmentIds):io.reactivex.Single<AuthResponse>

    @POST("my_Library/myLibrary/groupAssignmentMapping")
    fun mapGroupAssignment(@Body data:AssignmentGroupList):Call<ResponseBody>

    @POST("my_Library/myLibrary/CreateAssignment")
    fun createAssignment(@Body data:ContentFileList):io.reactivex.Single<ResponseBody>

    /**
     * Same endpoint and body as createAssignment; only the return type differs, so a caller can
     * run it as a Call instead of a Single.
     */
    @POST("my_Library/myLibrary/CreateAssignment")
    fun createAssignmentAsync(@Body data:ContentFileList):Call<ResponseBody>

    @PUT("teacher_portal/assignmentController/updateAssignmentByAssignmentId/{assignment_id}")
    fun updateAssignment(@Path("assignment_id")assignmentId: String,@Body attributes: AssignmentContent):io.reactivex.Single<AssignmentResponse2>

    /**
     * mappingId in the path selects the file mapping to update, and the body carries the
     * assignment id, file type and file path.
     */
    @PUT("my_Library/myLibrary/updateAssignmentfileByMappingId/{mappingId}")
    fun updateAssignmentFile(@Path("mappingId")mappingId: String,@Body assignmentFile: AssignmentFile):io.reactivex.Single<ResponseBody>

    @POST("my_Library/myLibrary/submitStudentAssignment")
    fun submitAssignment(@Body data:SubmissionList):io.reactivex.Single<ResponseBody>

    /**
     * Sent as a PUT with no body; the mapping id alone identifies the file.
     */
    @PUT("my_Library/myLibrary/deleteUploadAssignmentfile/{mappingId}")
    fun deleteUploadAssignmentFile(@Path("mappingId")mappingId: String):io.reactivex.Single<ResponseBody>

    /**
     * The companion supplies the factory, so AssignmentService.create() builds the client from
     * this base URL and interface class.
     */
    companion object : ServiceFactory<AssignmentService>("http://assignments.example/flaskapp/",AssignmentService::class.java)
}
