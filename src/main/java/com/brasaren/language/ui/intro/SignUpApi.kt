package com.brasaren.language.ui.intro

import app.core.network.ServiceFactory
import app.forgotpassword2.model.ForgotPasswordResponse
import app.register.location.RegisterRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Sign-up: register or ask for a one-time password, then read the verified account. */
interface SignUpApi {
    @POST("myelsa/myelsa/registerUser")
    fun register(@Body request: RegisterRequest): Single<ForgotPasswordResponse>

    @POST("myelsa/myelsa/sendOtpByPhoneNumber")
    fun sendOtp(@Body request: RegisterRequest): Single<ForgotPasswordResponse>

    @GET("myelsa/myelsa/userDetails/{userId}")
    fun userDetails(@Path("userId") userId: Long): Single<UserDetails>

    companion object : ServiceFactory<SignUpApi>("http://backend.example:8080/", SignUpApi::class.java)
}

/** The account the server answers with once the one-time password is verified. */
class UserDetails(
    val userId: Int = 0,
    val role: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val userName: String = "",
    val mobile: String = "",
    val email: String = "",
    val institutionId: Int = 0,
    val instituteFlag: Int = 0,
    val schoolCode: String? = null,
    val board: String = "",
    val whichClass: String = "",
    val onboarded: Boolean = false,
    val sessionToken: String = ""
)
