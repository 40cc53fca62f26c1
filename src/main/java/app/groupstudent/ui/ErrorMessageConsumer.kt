/*
 * Turns a failed request into a string resource for the view model's errorMessage, clears loading
 * and sets profileResult to null.
 */
package app.groupstudent.ui

import com.brasaren.myelsalib.R
import io.reactivex.functions.Consumer
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

internal class ErrorMessageConsumer (private val viewModel: StudentViewModel, private val errorMessage: Int) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Timber.e(it)
        viewModel.setLoading(false)

        // Starts from the constructor's message and overrides it by exception type. Connect and
        // timeout failures give msg_no_internet, an UnknownHostException gives err_server_host,
        // and anything else keeps errorMessage.
        var msg = errorMessage
        if (it is ConnectException) {
            msg = R.string.msg_no_internet
        } else if (it is SocketTimeoutException) {
            msg = R.string.msg_no_internet
        } else if (it is TimeoutException) {
            msg = R.string.msg_no_internet
        } else if (it is UnknownHostException) {
            msg = R.string.err_server_host
        }

        viewModel.errorMessage.value = msg
        viewModel.profileResult.value = null
    }
}
