/*
 * On a failed rename, clears loading and posts null to updateGroupOutcome; the error itself is not
 * logged.
 */
package app.group.manage

import io.reactivex.functions.Consumer

class UpdateGroupFailureConsumer(private val viewModel: GroupViewModel) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        viewModel.setLoading(false)
        viewModel.updateGroupOutcome.value = null
    }
}
