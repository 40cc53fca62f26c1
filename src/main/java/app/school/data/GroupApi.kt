/*
 * Declares the Retrofit endpoints for groups, lab activities, students and teachers. Each one
 * returns an RxJava Single that emits one parsed response or an error. The companion object is an
 * ApiFactory built from the service's base address and this interface's class. Path arguments are
 * passed as strings and substituted into the matching placeholders.
 */
package app.school.data

import retrofit2.http.POST
import app.core.network.ApiFactory
import app.lab.LabStudentListResponse
import app.lab.data.ActivityResponse
import app.school.student.data.StudentListResponse
import app.school.teacher.data.TeacherListResponse
import com.google.gson.JsonArray
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Path
import io.reactivex.Single
import okhttp3.ResponseBody

interface GroupApi {

    companion object GroupApiFactory : ApiFactory<GroupApi>(
        "http://backend.example:8080/",
        GroupApi::class.java
    )

    @GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
    fun getAllGroups(@Path("id") id: String): Single<List<Detail>>

    @GET("GroupsAndMarksServicesUpdate/GetgroupbyId/{id}")
    fun getGroupById(@Path("id") id: String): Single<Student.Response>

    /**
     * Gson sends the Request with its timeStamp, and the reply is parsed into status and groupId.
     */
    @POST("GroupsAndMarksServicesUpdate/createGroup")
    fun createGroup(@Body request: Request): Single<Response>

    @GET("PortalServices/lab-activities/Activity/{institutionId}")
    fun getActivities(@Path("institutionId") institutionId: String): Single<ActivityResponse>

    /**
     * This call and the next one hit the same path but parse the reply into different response
     * types.
     */
    @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{id}")
    fun getStudentListById(@Path("id") id: String): Single<StudentListResponse>

    @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{instituteId}")
    fun getStudentListByInstitutionId(
        @Path("instituteId") instituteId: String
    ): Single<LabStudentListResponse>

    @HTTP(
        hasBody = true,
        method = "DELETE",
        path = "GroupsAndMarksServicesUpdate/DeleteStudentFromGroup"
    )
    fun deleteStudentFromGroup(@Body request: JsonArray): Single<ResponseBody>

    @GET("LoginDBServices/teacherDetails/{instituteId}")
    fun getTeacherDetails(@Path("instituteId") instituteId: String): Single<TeacherListResponse>
}
