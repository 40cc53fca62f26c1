// Stand-in for AWS Mobile Client (com.amazonaws:aws-android-sdk-mobile-client): no sign-in service is
// rebuilt here. initialize() reports the state kept in this process; signIn() succeeds locally for any
// user, so the code that signs in before an upload runs on this machine (uploads go to the server stand-in).
package com.amazonaws.mobile.client

import android.content.Context
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobile.config.AWSConfiguration

class AWSMobileClient private constructor() : AWSCredentialsProvider {
    @Volatile var currentUserState: UserState = UserState.SIGNED_OUT
        private set
    var configuration: AWSConfiguration? = null
        private set

    fun initialize(context: Context, awsConfiguration: AWSConfiguration, callback: Callback<UserStateDetails>) {
        configuration = awsConfiguration
        callback.onResult(UserStateDetails(currentUserState, emptyMap()))
    }

    /**
     * Never calls onError and never returns a challenge state such as SMS_MFA or
     * NEW_PASSWORD_REQUIRED, both of which the real client can do.
     */
    fun signIn(username: String, password: String, validationData: Map<String, String>?, callback: Callback<SignInResult>) {
        currentUserState = UserState.SIGNED_IN
        callback.onResult(SignInResult(SignInState.DONE))
    }

    fun signOut() { currentUserState = UserState.SIGNED_OUT }

    companion object {
        private val client by lazy { AWSMobileClient() }
        @JvmStatic fun getInstance(): AWSMobileClient = client
    }
}
