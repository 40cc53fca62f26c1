/*
 * Clears loading and posts the rename response body to updateGroupOutcome for observers; as its
 * type allows, that body may be null.
 */
package app.group.manage

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class UpdateGroupSuccessConsumer(private val viewModel: GroupViewModel) : Consumer<ResponseBody?> {

    override fun accept(response: ResponseBody?) {
        viewModel.setLoading(false)
        viewModel.updateGroupOutcome.value = response
    }
}
