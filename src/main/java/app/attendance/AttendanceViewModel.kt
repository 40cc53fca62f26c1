/*
 * Loads attendance sessions and reports and saves marks. Each call passes through one load helper
 * that runs the request off the main thread, toggles loading and sets message on failure. Both
 * loads write to the same attendance LiveData, so the last one to finish wins.
 */
package app.attendance

import androidx.lifecycle.MutableLiveData
import app.attendance.model.AttendanceResponse
import app.attendance.model.AttendanceSession
import app.base.BaseRxViewModel
import com.brasaren.language.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AttendanceViewModel : BaseRxViewModel() {
    val attendance = MutableLiveData<AttendanceResponse>()
    val saved = MutableLiveData<Boolean>()

    /**
     * Defaults to the "Take" type and an empty group id.
     */
    fun loadAttendance(start: String, end: String, userId: Int, type: String = "Take", groupId: String = "") =
        load(AttendanceApi.get().session(start, end, userId, type, groupId)) { attendance.value = it }

    fun loadReport(start: String, end: String, userId: Int) = load(AttendanceApi.get().report(start, end, userId)) { attendance.value = it }

    /**
     * The response body is discarded; only success sets saved to true.
     */
    fun save(session: AttendanceSession) = load(AttendanceApi.get().save(session)) { saved.value = true }

    /**
     * Sets loading first, runs the request on the io scheduler and delivers on the main thread,
     * where LiveData.value may be set. doFinally clears loading after success or error. Errors are
     * logged and turned into the err_server_host message. The subscription joins
     * compositeDisposable, so onCleared cancels it.
     */
    private fun <T : Any> load(request: Single<T>, onResult: (T) -> Unit) {
        loading.value = true
        compositeDisposable.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doFinally { loading.value = false }
            .subscribe(onResult) { Timber.e(it); message.value = R.string.err_server_host })
    }
}
