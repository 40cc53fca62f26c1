/*
 * Holds the state of saving a contest entry: the contest service, a processing flag and LiveData
 * for the send, update and error results. The consumer classes are passed as subscribe callbacks.
 * Each one turns the flag off before publishing, so observers see processing end ahead of the
 * result.
 */
package app.contest.gallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppSchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import network.ContentHost

/** Saves a contest entry (new or updated) once its file is uploaded. */
class UploadFileViewModel : ViewModel() {
    /**
     * Obtained from the shared factory when the view model is built.
     */
    val ruskingBondService: RuskinBondService = RuskinBondService.factory.get()
    val schedulerProvider = AppSchedulerProvider()
    /**
     * Callers add their subscriptions here, and onCleared disposes them along with the view model.
     */
    val compositeDisposable = CompositeDisposable()
    val sendResponse: LiveData<ContentHost> = MutableLiveData()
    val updateResponse: LiveData<ContentHost> = MutableLiveData()
    val processing: LiveData<Boolean> = MutableLiveData()
    val error: LiveData<Throwable> = MutableLiveData()

    /**
     * Uses setValue, so like the consumers it must run on the main thread.
     */
    fun setProcessing(processing: Boolean) {
        (this.processing as MutableLiveData).value = processing
    }

    override fun onCleared() = compositeDisposable.clear()
}

class SendSuccessConsumer(private val viewModel: UploadFileViewModel) : Consumer<ContentHost> {
    override fun accept(response: ContentHost) {
        viewModel.setProcessing(false)
        (viewModel.sendResponse as MutableLiveData).value = response
    }
}

class UpdateSuccessConsumer(private val viewModel: UploadFileViewModel) : Consumer<ContentHost> {
    override fun accept(response: ContentHost) {
        viewModel.setProcessing(false)
        (viewModel.updateResponse as MutableLiveData).value = response
    }
}

class SendErrorConsumer(private val viewModel: UploadFileViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        viewModel.setProcessing(false)
        (viewModel.error as MutableLiveData).value = error
    }
}

typealias UpdateErrorConsumer = SendErrorConsumer
