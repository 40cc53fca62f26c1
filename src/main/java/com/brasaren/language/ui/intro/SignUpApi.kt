/*
 * Declares the Retrofit endpoints for sign-up and one-time-password checks. Each call returns an
 * RxJava Single that emits the parsed reply once or fails once. Answer wraps every reply:
 * Attributes holds the status and its description, and responseList holds the typed payload, which
 * is null when the server sends none. Callers reach the service through the companion, which hands
 * the base address and the interface class to ServiceFactory.
 */
package com.brasaren.language.ui.intro

import app.core.network.ServiceFactory
import app.register.location.RegisterRequest
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** Sign-up: register a new account, send a one-time password to a mobile, verify it. */
interface SignUpApi {
    /**
     * register and sendOtp post the same RegisterRequest body and differ only in path and payload
     * type.
     */
    @POST("LoginDBServices/register")
    fun register(@Body request: RegisterRequest): Single<Answer<UserDetails>>

    @POST("LoginDBServices/sendOtp")
    fun sendOtp(@Body request: RegisterRequest): Single<Answer<OtpSent>>

    @POST("LoginDBServices/verifyOtp")
    fun verifyOtp(@Body request: OtpCheck): Single<Answer<UserDetails>>

    companion object : ServiceFactory<SignUpApi>("http://backend.example:8080/", SignUpApi::class.java)
}

/** The server's envelope: status attributes and the answer itself. */
class Answer<T>(val attributes: Attributes = Attributes(), val responseList: T? = null) {
    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use.
     * A field missing from the JSON then keeps its empty string instead of being null.
     */
    class Attributes(val status: String = "", @SerializedName("status_desc") val statusDesc: String = "")
}

class OtpSent(val mobile: String = "", val otp: String = "")

/**
 * Has no defaults, so the caller must supply both the mobile and the code it is checking.
 */
class OtpCheck(val mobile: String, val otp: String)

/** The verified account, as the server keeps it. */
class UserDetails(
    @SerializedName("id") val userId: Int = 0,
    val role: String = "",
    val firstName: String = "",
    val lastName: String = "",
    @SerializedName("institutionUserName") val userName: String = "",
    @SerializedName("primaryContactNumber") val mobile: String = "",
    @SerializedName("emailId") val email: String = "",
    val institutionId: Int = 0,
    val instituteFlag: Int = 0,
    val schoolCode: String? = null,
    val board: String = "",
    @SerializedName("class") val whichClass: String = "",
    val onboarded: Boolean = false,
    val sessionToken: String = "",
    val childId: String? = null,
    @SerializedName("userEnrollDate") val enrollDate: String = ""
)
