/*
 * Clears loading and posts the delete response body to deleteGroupOutcome; as the type allows,
 * that body may itself be null.
 */
package app.group.manage

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class DeleteGroupSuccessConsumer(private val viewModel: GroupViewModel) : Consumer<ResponseBody?> {

    override fun accept(response: ResponseBody?) {
        viewModel.setLoading(false)
        viewModel.deleteGroupOutcome.value = response
    }
}
