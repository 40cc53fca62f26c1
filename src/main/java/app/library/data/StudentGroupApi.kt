/*
 * Declares the backend HTTP endpoints for institutes, student groups and their members as a
 * Retrofit interface. Each method fills its {name} placeholders from the matching @Path argument
 * or serialises its @Body object to JSON, then resolves the path against the base URL in the
 * companion object. Most methods return an RxJava Single, which sends its request when subscribed.
 */
package app.library.data

import app.group.manage.GroupInfo
import app.dashboard2.institute.create.InstituteResponse
import app.library.data.model.ContentStatus
import app.model.student.StudentGroupList
import app.model.student.StudentGroupResponse
import app.model.student.details.StudentDetailsResponse
import common.network.RetrofitWrapper
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface StudentGroupApi {

    /**
     * Both values become URL path segments, so Retrofit percent-encodes an institute name that
     * contains spaces or slashes instead of letting it split the path.
     */
    @POST("logindb_section/logindbController/createInstitute/{teacherId}/{institute_name}")
    fun createInstitute(@Path("teacherId") teacherId:String,
                        @Path("institute_name") instituteName:String):Single<InstituteResponse>


    @POST("myelsa/myelsa/addStudentGroup")
    fun addStudentsToGroup(@Body studentGroupList: StudentGroupList):Single<ResponseBody>

    /**
     * Unlike the other methods, this returns a Call, which sends nothing until execute or enqueue
     * is called on it.
     */
    @POST("my_Library/myLibrary/student_content_tarcking")
    fun trackStudentContent(@Body studentContentRequest: ContentStatus):Call<ResponseBody?>


    @GET("my_Library/myLibrary/getGroupDtlsInstitutionId/{id}")
    fun getGroupDetailsByInstitutionId(@Path("id") id:String): Single<StudentGroupResponse>

    @GET("my_Library/myLibrary/getStudentDtlsByGroupId/{id}")
    fun  getStudentDetailsByGroupId(@Path("id") groupId:String): Single<StudentDetailsResponse>

    /**
     * With group g1 and institution i9, the request path becomes
     * getRestOfStudentDtlsByGroupIdInstitutionId/g1/i9.
     */
    @GET("my_Library/myLibrary/getRestOfStudentDtlsByGroupIdInstitutionId/{group_id}/{institution_id}")
    fun  getRestOfStudentDetails(@Path("group_id") groupId:String,
                                 @Path("institution_id") instiId:String
    ): Single<StudentDetailsResponse>

    @PUT("my_Library/myLibrary/updateGroupNameByGroupID")
    fun updateGroupName(@Body groupInfo: GroupInfo): Single<ResponseBody?>



    @PUT("my_Library/myLibrary/deleteGroupByGroupId/{groupId}")
    fun deleteGroupByGroupId(@Path("groupId") groupId:String): Single<ResponseBody?>

    @PUT("logindb_section/logindbController/deleteStudentfromInstitution/{institution_id}/{student_id}")
    fun deleteStudentFromInstitution(@Path("institution_id") institutionId:String,
                                     @Path("student_id") studentId:String): Single<ResponseBody?>

    /**
     * The base URL ends in a slash because Retrofit appends relative paths such as my_Library/...
     * after flaskapp/, while a path starting with / would drop flaskapp.
     */
    companion object : RetrofitWrapper<StudentGroupApi>(
        baseUrl = "https://backend.example/flaskapp/",
        clazz = StudentGroupApi::class.java
    )
}
