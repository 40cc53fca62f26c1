/*
 * Bridges the mobile client's sign-in callback to the app's event posting. A successful result is
 * wrapped in a SignInEvent and posted for subscribers.
 */
package app.assignment.attachment

import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import common.extensions.postEvent
import timber.log.Timber

class SignInCallback : Callback<SignInResult>  {
    override fun onError(e: Exception) {
        // Sign-in errors post no event; they are logged.
        Timber.e(e)
    }

    override fun onResult(result: SignInResult) {
        postEvent(SignInEvent(result))
    }
}
