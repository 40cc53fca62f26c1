/*
 * Declares Retrofit admission calls as RxJava Singles, each emitting one response or an error. The
 * companion ServiceFactory ties the interface to its base address, so callers use
 * AdmissionApi.get().
 */
package app.school.client.feature.student.admission

import app.core.network.ServiceFactory
import app.data.remote.student.StudentListResponse
import app.profile.model.UserProfile
import app.profile.model.UserResponse
import app.school.client.feature.student.admission.model.submit.SubmitResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** New admissions: the institute's classes, the admission form and the students admitted (stand-in paths). */
interface AdmissionApi {
    /**
     * The path value goes into the template: instituteId "7" requests admission/classes/7.
     */
    @GET("admission/classes/{instituteId}")
    fun classList(@Path("instituteId") instituteId: String): Single<UserResponse>

    @POST("admission/submit")
    fun submit(@Body profile: UserProfile): Single<SubmitResponse>

    @GET("admission/students/{profileId}")
    fun students(@Path("profileId") profileId: String): Single<StudentListResponse>

    companion object : ServiceFactory<AdmissionApi>("http://backend.example:8080/", AdmissionApi::class.java)
}
