/*
 * Runs the admission requests on the io scheduler and delivers their results on the main thread
 * into LiveData. Each subscription is added to the base class's compositeDisposable. Successes
 * post a value, and errors are only logged.
 */
package app.school.client.feature.student.admission

import androidx.lifecycle.MutableLiveData
import app.base.BaseRxViewModel
import app.profile.model.UserProfile
import app.profile.model.UserResponse
import app.school.client.feature.student.admission.model.submit.SubmitResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The class list and the admission form; a failed request posts nothing. */
class AdmissionViewModel : BaseRxViewModel() {
    val classListLiveData = MutableLiveData<UserResponse>()
    val submitLiveData = MutableLiveData<SubmitResponse>()

    fun getClassList(instituteId: String) {
        // The class list request leaves loading untouched.
        compositeDisposable.add(AdmissionApi.get().classList(instituteId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ classListLiveData.value = it }, { Timber.e(it) }))
    }

    fun submitForm(profile: UserProfile) {
        // loading becomes true before subscribing. doFinally resets it after success or error, so
        // a failed submit still clears it.
        loading.value = true
        compositeDisposable.add(AdmissionApi.get().submit(profile).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doFinally { loading.value = false }
            .subscribe({ submitLiveData.value = it }, { Timber.e(it) }))
    }
}
