/*
 * Success consumers for CourseViewModel's two assign list loads. Each clears the loading flag
 * before publishing its result, so observers of the result see loading already off.
 */
package app.course

import app.model.payment.PaymentResult
import app.model.payment.group.GroupResult
import io.reactivex.functions.Consumer

class AssignListSuccessConsumer(private val viewModel: CourseViewModel) : Consumer<PaymentResult> {
    override fun accept(result: PaymentResult) {
        viewModel.setLoading(false)
        viewModel.assignListOutcome.value = result
    }
}

class AssignListDetailSuccessConsumer(private val viewModel: CourseViewModel) : Consumer<GroupResult> {
    override fun accept(result: GroupResult) {
        viewModel.setLoading(false)
        viewModel.assignListDetailOutcome.value = result
    }
}
