/*
 * Clears loading and delivers a successful response body to the view model's loginResult.
 */
package app.groupstudent.ui

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class LoadedConsumer(private val viewModel: StudentViewModel) : Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {
        viewModel.setLoading(false)
        viewModel.loginResult.value = t
    }
}
