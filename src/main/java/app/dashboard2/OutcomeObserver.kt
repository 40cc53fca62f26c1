/*
 * Handles a successful createInstitute call by clearing loading and then publishing the result on
 * outcome; any value that is not an InstituteResponse fails the cast with a ClassCastException.
 */
package app.dashboard2

import app.dashboard2.data.model.InstituteResponse
import io.reactivex.functions.Consumer

class OutcomeObserver<T>(private val viewModel: DashboardViewModel) : Consumer<T> {

    override fun accept(t: T) {
        val outcome = t as InstituteResponse
        DashboardViewModel.setLoading(viewModel, false)
        viewModel.outcome.value = outcome
    }
}
