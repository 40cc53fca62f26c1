/*
 * Retrofit interface to an institute's fee endpoints: listing fee structures, listing months,
 * looking up one fee structure for an amount and class, and posting a payment. Each call returns
 * an RxJava Single, so a request goes out only when something subscribes. The companion
 * ServiceFactory builds the service against the backend base address.
 */
package app.main.school.feature.admin.fees

import app.core.network.ServiceFactory
import app.main.school.feature.admin.fees.model.payment.FeeStructureResponse
import app.main.school.feature.admin.fees.model.payment.PaymentRequest
import app.main.school.feature.admin.fees.model.payment.save.SaveResponse
import app.main.school.feature.structure.FeeStructure
import app.model.calendar.MonthResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Fee structures, months and recorded fee payments of an institute. */
interface FeesApi {
    /**
     * Plural path; it lists every fee structure of the institute.
     */
    @GET("fees/structures/{instituteId}")
    fun feeStructures(@Path("instituteId") instituteId: String): Single<List<FeeStructure>>

    @GET("fees/months")
    fun months(): Single<MonthResponse>

    /**
     * Singular path; the amount and class select one structure.
     */
    @GET("fees/structure/{instituteId}")
    fun feeStructureFor(@Path("instituteId") instituteId: String, @Query("amount") amount: String,
                        @Query("class") className: String?): Single<FeeStructureResponse>

    /**
     * The whole PaymentRequest, with its month entries, is serialised as the JSON body.
     */
    @POST("fees/payment")
    fun savePayment(@Body request: PaymentRequest): Single<SaveResponse>

    companion object : ServiceFactory<FeesApi>("http://backend.example:8080/", FeesApi::class.java)
}
