/*
 * On a successful response, clears loading and publishes the original request, not the response
 * body, to the view model's profileResult.
 */
package app.groupstudent.ui

import app.student.common.ProfileData
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class ActionSuccessConsumer (private val viewModel: StudentViewModel , val request:ProfileData): Consumer<ResponseBody> {
    override fun accept(success: ResponseBody) {
        viewModel.setLoading(false)
        viewModel.profileResult.value = request
    }
}
