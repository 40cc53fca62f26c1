/*
 * Relays a sign-in result from the AWS Mobile Client as a SignInEvent posted through
 * ViewUtils.postEvent, so the callback needs no reference to any screen.
 */
package app.assignment.detail2

import app.assignment.attachment.SignInEvent
import app.util.ViewUtils
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import timber.log.Timber

class SignInCallback : Callback<SignInResult> {
    override fun onResult(signInResult: SignInResult) {
        ViewUtils.postEvent(SignInEvent(signInResult))
    }

    /**
     * A failure posts no event; it is logged.
     */
    override fun onError(e: Exception) {
        Timber.e(e)
    }

}
