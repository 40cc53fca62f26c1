package app.group.manage

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody as l0

class UpdateGroupSuccessConsumer(private val viewModel: GroupViewModel) : Consumer<l0?> {

    /**
     * Posts the update response after clearing the loading flag.
     */
    override fun accept(response: l0?) {
        viewModel.setLoading(false)
        viewModel.updateGroupOutcome.value = response
    }
}
