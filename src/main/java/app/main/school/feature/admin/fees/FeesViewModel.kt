/*
 * Fetches fee data and saves payments. Each call goes through the private load helper, which
 * raises the inherited loading flag, runs the request off the main thread and writes the result
 * into the matching LiveData. Errors are only logged with Timber, so after a failure the LiveData
 * keeps its previous value and observers see only loading turn false.
 */
package app.main.school.feature.admin.fees

import androidx.lifecycle.MutableLiveData
import app.base.BaseRxViewModel
import app.main.school.feature.admin.fees.model.payment.FeeStructureResponse
import app.main.school.feature.admin.fees.model.payment.PaymentRequest
import app.main.school.feature.admin.fees.model.payment.save.SaveResponse
import app.main.school.feature.structure.FeeStructure
import app.model.calendar.MonthResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** Fee structures, months and saving a recorded fee payment; a failed request posts nothing. */
open class FeesViewModel : BaseRxViewModel() {
    private val api = FeesApi.get()

    val feeStructures = MutableLiveData<Map<String, FeeStructure>>()
    val months = MutableLiveData<MonthResponse>()
    val feeStructure = MutableLiveData<FeeStructureResponse>()
    val saveResult = MutableLiveData<SaveResponse>()

    fun fetchFeeStructures(instituteId: String) =
        load(api.feeStructures(instituteId).map { list -> list.associateBy { it.name } }, feeStructures)

    fun fetchMonths() = load(api.months(), months)

    fun fetchFeeStructureFor(instituteId: String, amount: String, className: String?) =
        load(api.feeStructureFor(instituteId, amount, className), feeStructure)

    fun savePayment(request: PaymentRequest) = load(api.savePayment(request), saveResult)

    /**
     * Because into accepts a supertype of T, a LiveData of a wider type also works. Subscriptions
     * join the base class's compositeDisposable.
     */
    private fun <T : Any> load(request: Single<T>, into: MutableLiveData<in T>) {
        // loading is one flag shared by every call, so it turns false as soon as any single
        // request finishes.
        loading.value = true
        compositeDisposable.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doFinally { loading.value = false }
            .subscribe({ into.value = it }, { Timber.e(it) }))
    }
}
