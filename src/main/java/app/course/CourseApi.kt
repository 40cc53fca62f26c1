/*
 * Declares the Retrofit endpoints for courses, course content, course assignment and library
 * subjects and topics. Each call returns an RxJava Single that emits one parsed body or an error.
 * Retrofit fills path segments from the @Path arguments by name and serializes each @Body
 * argument. The companion object inherits from CourseApiFactory with this interface's class, and
 * the view model gets an instance through CourseApi.create().
 */
package app.course

import api.model.content.ContentResponse
import api.model.content.ContentSummary
import api.model.course.CourseResponse
import api.model.course.CourseSummary
import api.model.courselist.CourseListResponse
import app.course.api.model.MaterialResponse
import app.library.data.LibraryContent
import app.model.payment.PaymentResult
import app.model.payment.group.GroupResult
import app.model.result.ResultEnvelope
import app.model.topic.TopicResultEnvelope
import app.course.CourseApiFactory
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import io.reactivex.Single

interface CourseApi {
    @POST("myelsa_course/MyelsaCourse/CreateCourse")
    fun createCourse(@Body courseSummary: CourseSummary): Single<CourseResponse>

    /**
     * Endpoints that return ResponseBody leave the body unparsed. For example, updateCourse(12,
     * summary) sends a PUT to updateCourse/12 relative to the base URL.
     */
    @PUT("myelsa_course/MyelsaCourse/updateCourse/{courseId}")
    fun updateCourse(@Path("courseId") courseId: Int, @Body courseSummary: CourseSummary): Single<ResponseBody>

    @DELETE("myelsa_course/MyelsaCourse/courseDelete/{courseId}")
    fun deleteCourse(@Path("courseId") courseId: Int): Single<ResponseBody>

    /**
     * This shares the name createCourse with the overload above. Kotlin picks it only when the
     * argument is a ContentSummary, so this call posts to CreateCourseContent rather than
     * CreateCourse.
     */
    @POST("myelsa_course/MyelsaCourse/CreateCourseContent")
    fun createCourse(@Body contentSummary: ContentSummary): Single<ContentResponse>

    /**
     * Arguments come as content, course, then institution, matching the URL segments.
     * updateCourseContent(7, 3, 2, s) yields updateCourseContent/7/3/2.
     */
    @PUT("myelsa_course/MyelsaCourse/updateCourseContent/{contentId}/{course_id}/{institution_id}")
    fun updateCourseContent(@Path("contentId") contentId: Int, @Path("course_id") course_id: Int, @Path("institution_id") institution_id: Int, @Body contentSummary: ContentSummary): Single<ResponseBody>

    /**
     * Here the course id comes before the content id, the reverse of the update call.
     * deleteCourseContent(3, 7) yields deleteCourseContent/3/7.
     */
    @DELETE("myelsa_course/MyelsaCourse/deleteCourseContent/{courseId}/{contentId}")
    fun deleteCourseContent(@Path("courseId") courseId: Int, @Path("contentId") contentId: Int): Single<ResponseBody>

    @POST("myelsa_course/MyelsaCourse/AssignCourse")
    fun assignCourse(@Body assignment: CourseAssignment): Single<ResponseBody>

    /**
     * Retrofit URL-encodes the String assignedType before putting it into the path.
     */
    @GET("myelsa_course/MyelsaCourse/getInstitutionCourseAssignList/{assignedType}/{institutionId}/{teacherId}/{courseId}")
    fun getInstitutionCourseAssignList(@Path("assignedType") assignedType: String, @Path("institutionId") institutionId: Int, @Path("teacherId") teacherId: Int, @Path("courseId") courseId: Int): Single<PaymentResult>

    /**
     * The URL and arguments match getInstitutionCourseAssignList. Only the declared return type
     * differs, so the same response is parsed as GroupResult instead of PaymentResult.
     */
    @GET("myelsa_course/MyelsaCourse/getInstitutionCourseAssignList/{assignedType}/{institutionId}/{teacherId}/{courseId}")
    fun getInstitutionCourseAssignListDetail(@Path("assignedType") assignedType: String, @Path("institutionId") institutionId: Int, @Path("teacherId") teacherId: Int, @Path("courseId") courseId: Int): Single<GroupResult>

    @GET("myelsa_course/MyelsaCourse/getCourseListIns/{teacherId}/{institutionId}")
    fun getCourseListIns(@Path("teacherId") teacherId: Int, @Path("institutionId") institutionId: Int): Single<CourseListResponse>

    @GET("myelsa_course/MyelsaCourse/getCourseContentList/{institutionId}/{courseId}")
    fun getCourseContentList(@Path("institutionId") institutionId: Int, @Path("courseId") courseId: Int): Single<MaterialResponse>

    @POST("user_library/userLibraryController/addSubject")
    fun addSubject(@Body request: LibraryContent.AddSubjectRequest): Single<ResultEnvelope>

    @POST("user_library/userLibraryController/addTopic")
    fun addTopic(@Body request: LibraryContent.AddTopicRequest): Single<TopicResultEnvelope>

    /**
     * The base URL ends in a slash, and the relative paths above have no leading slash. Retrofit
     * therefore appends them after the base path instead of replacing its last segment.
     */
    companion object : CourseApiFactory<CourseApi>("https://course-server.example/flaskapp/", CourseApi::class.java)
}
