/*
 * When run as a Runnable, logs the sign-in result's state at debug level.
 */
package app.auth

import com.amazonaws.mobile.client.results.SignInResult
import timber.log.Timber

internal class SignInSuccess(private val result: SignInResult) : Runnable {
    override fun run() {
        Timber.d("Sign-in state: ${result.signInState}")
    }
}
