/*
 * Clears loading and passes the list response body, which may be null, straight to listResult.
 */
package app.groupstudent.ui

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class ListSuccessConsumer (private val viewModel: StudentViewModel) : Consumer<ResponseBody?> {
    override fun accept(it: ResponseBody?) {
        viewModel.setLoading(false)
        viewModel.listResult.value = it
    }
}
