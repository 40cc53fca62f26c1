package app.auth

import app.util.ViewUtils
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult

/**
 * Sign-in results are handed to SignInSuccess on the main thread, because the callback can arrive
 * on another thread.
 */
internal class SignInCallback : Callback<SignInResult> {

    override fun onResult(signInResult: SignInResult) {
        ViewUtils.runOnMainThread(SignInSuccess(signInResult))
    }

    /**
     * A failed sign-in does nothing here, so the UI gets no error message.
     */
    override fun onError(e: Exception) {
        // Sign-in errors are ignored here.
    }
}
