package app.assignment.detail2

import app.assignment.attachment.SignInEvent
import app.util.ViewUtils
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult

/**
 * A successful sign-in is posted as an event instead of being handled here.
 */
class SignInCallback : Callback<SignInResult> {
    override fun onResult(signInResult: SignInResult) {
        ViewUtils.postEvent(SignInEvent(signInResult))
    }

    /**
     * A failure posts no event, so subscribers never hear about it.
     */
    override fun onError(e: Exception) {
        // Sign-in errors are ignored.
    }

}
