/*
 * Declares the REST endpoints that PaymentViewModel and CreateAccountFragment call for sub-account
 * creation, bank-detail updates, transaction and account lookups, and fee requests. The companion
 * is an ApiServiceFactory given the base address and this interface, and PaymentViewModel obtains
 * its instance through EcommerceApi.create().
 */
package app.ecommerce.payment

import app.payment.model.BankAccount
import app.payment.model.LoginCredentials
import app.payment.model.PaymentRequest
import app.payment.model.PaymentResponse
import app.bank.response.BankResponse
import app.profile.response.ProfileResponse
import app.payment.model2.PaymentResponse as PaymentResponse2
import core.network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * Retrofit endpoint declarations for payment accounts, bank details, transactions and fee
 * requests; every call returns a Single wrapper, so nothing runs until the caller subscribes.
 */
interface EcommerceApi {
    @POST("instamojo_payments/paymentController/createSubAccounts")
    fun createSubAccounts(@Body request: LoginCredentials): Single<ProfileResponse>

    @PUT("instamojo_payments/paymentController/updateBankDetails")
    fun updateBankDetails(@Body request: BankAccount): Single<BankResponse>

    /**
     * userId fills the path segment as text; PaymentViewModel.getTransactions converts its Int
     * with toString first.
     */
    @GET("instamojo_payments/paymentController/getInstamojoTransactionDetailsByTeacherId/{userId}")
    fun getTransactionDetailsByTeacherId(@Path("userId") userId: String): Single<PaymentResponse2>

    /**
     * Both path segments are filled from the two arguments as given, with no checking of the
     * status value here.
     */
    @GET("instamojo_payments/paymentController/getInstamojoTransactionDetailsByStudentIdAndStatus/{studentId}/{payment_status}")
    fun getTransactionDetailsByStudentIdAndStatus(
        @Path("studentId") studentId: String,
        @Path("payment_status") status: String
    ): Single<PaymentResponse2>

    @GET("instamojo_payments/paymentController/getInstamojoAccountDetailsByUserId/{userId}")
    fun getAccountDetailsByUserId(@Path("userId") userId: String): Single<PaymentResponse>

    /**
     * Returns the raw ResponseBody, so the caller receives the reply unparsed.
     */
    @POST("instamojo_payments/paymentController/askForFessByTeacher")
    fun askForFeesByTeacher(@Body request: PaymentRequest): Single<ResponseBody>


    companion object ApiServiceHolder : ApiServiceFactory<EcommerceApi>("https://ecommerce-api.example/flaskapp/", EcommerceApi::class.java)
}
