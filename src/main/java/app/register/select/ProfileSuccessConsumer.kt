/*
 * RxJava success handler for a profile request: ends loading, then posts to loadingLiveData
 * whether the response status equals "success", ignoring case.
 */
package app.register.select

import app.profile.response.ProfileResponse
import io.reactivex.functions.Consumer

class ProfileSuccessConsumer<T>(private val viewModel: ProfileViewModel) : Consumer<T> {
    override fun accept(t: T) {
        t as ProfileResponse
        viewModel.setLoading(false)
        viewModel.loadingLiveData.value = t.attributes.status.equals(other = "success", ignoreCase = true)
    }
}
