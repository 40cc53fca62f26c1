/*
 * Retrofit interface for the mail endpoints; each call returns a Single that emits one parsed
 * response. The companion is itself a ServiceFactory for this interface, which is why callers can
 * write MailService.get().
 */
package app.communication.viewmodel

import app.core.network.ServiceFactory
import app.data.api.MailDraft
import app.school.data.Detail
import app.school.data.Student
import app.school.data.Teacher
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Mail recipients, sending and the mail boxes (stand-in paths). */
interface MailService {

    companion object : ServiceFactory<MailService>("http://cce.example/flaskapp/", MailService::class.java)

    /**
     * Path values replace the braces in the relative URL, which resolves against the factory's
     * base address.
     */
    @GET("mycommunication/mail/groups/{instituteId}")
    fun getGroups(@Path("instituteId") instituteId: String): Single<ListResponse<List<Detail>>>

    @GET("mycommunication/mail/students/{groupId}")
    fun getStudents(@Path("groupId") groupId: String): Single<ListResponse<List<Student>>>

    @GET("mycommunication/mail/teachers/{instituteId}")
    fun getTeachers(@Path("instituteId") instituteId: String): Single<ListResponse<List<Teacher>>>

    @POST("mycommunication/mail/sendMail")
    fun sendMail(@Body mails: List<MailDraft>): Single<ResponseBody>

    /** The user's mails of one box (INBOX, SENT, DRAFT, ARCHIVE). */
    @GET("mycommunication/mail/getMails/{userId}/{type}")
    fun getMails(@Path("userId") userId: String, @Path("type") type: String): Single<ListResponse<List<MailDraft>>>

    /**
     * responseList defaults to null when the server omits it, so callers map null to an empty
     * list.
     */
    class ListResponse<T>(val responseList: T? = null)
}
