package app.assignment

import b0.a.a.d_4
import s.c.w.c

class ResultErrorConsumerAlt<T>(private val viewModel: AssignmentViewModel) : c<Throwable> {
    override fun accept(t: Throwable) {
        d_4.b(t)
        viewModel.isLoading = false
        // A null outcome tells observers the load ended without a response.
        viewModel.incompleteAssignmentOutcomeData.value = null
    }
}
