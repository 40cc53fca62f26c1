package app.group.manage

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody as l0

class DeleteGroupSuccessConsumer(private val viewModel: GroupViewModel) : Consumer<l0?> {

    /**
     * Loading is cleared before the result is posted so observers see the final state.
     */
    override fun accept(response: l0?) {
        viewModel.setLoading(false)
        viewModel.deleteGroupOutcome.value = response
    }
}
