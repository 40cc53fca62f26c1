package app.auth

import app.util.ViewUtils
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import timber.log.Timber

/**
 * Sign-in results are handed to SignInSuccess on the main thread, because the callback can arrive
 * on another thread.
 */
internal class SignInCallback : Callback<SignInResult> {

    override fun onResult(signInResult: SignInResult) {
        ViewUtils.runOnMainThread(SignInSuccess(signInResult))
    }

    /**
     * A failed sign-in is logged; no screen waits on it.
     */
    override fun onError(e: Exception) {
        Timber.e(e)
    }
}
