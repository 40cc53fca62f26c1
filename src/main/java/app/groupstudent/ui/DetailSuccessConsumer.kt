/*
 * Delivers a successful student details response to detailResult after clearing the view model's
 * loading flag.
 */
package app.groupstudent.ui

import app.model.student.response.StudentDetailsResponse
import io.reactivex.functions.Consumer

internal class DetailSuccessConsumer (private val viewModel: StudentViewModel): Consumer<StudentDetailsResponse> {
    override fun accept(it: StudentDetailsResponse) {
        viewModel.setLoading(false)
        viewModel.detailResult.value = it
    }
}
