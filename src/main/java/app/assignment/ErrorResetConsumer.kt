package app.assignment

import b0.a.a.d_4
import s.c.w.c

class ErrorResetConsumer<T>(private val viewModel: AssignmentViewModel) : c<Throwable> {
    override fun accept(t: Throwable) {
        d_4.b(t)
        // Clears the loading flag and submit outcome so observers stop waiting after a failure.
        viewModel.isLoading = false
        viewModel.submitOutcomeData.value = null
    }
}
