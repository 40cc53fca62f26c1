/*
 * On success, clears the view model's isLoading flag and stores the received AssignmentResponse in
 * incompleteAssignmentOutcomeData.
 */
package app.assignment

import app.assignment.model.AssignmentResponse
import io.reactivex.functions.Consumer

class ResultConsumer<T>(private val viewModel: AssignmentViewModel) : Consumer<AssignmentResponse> {
    override fun accept(t: AssignmentResponse) {
        viewModel.isLoading = false
        viewModel.incompleteAssignmentOutcomeData.value = t
    }
}
