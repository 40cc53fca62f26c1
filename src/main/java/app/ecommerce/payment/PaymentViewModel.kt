/*
 * Holds request state for the payment screens. Each request method sets isLoading to true,
 * subscribes an ecommerceService call wrapped by ViewUtils.applySchedulers, and hands the
 * subscription to ViewUtils.autoDispose with compositeDisposable. Results land in one
 * MutableLiveData per request, written by the matching success handler or inline lambda. Failures
 * are logged and written as null, so observers must read null as failure. Every completion,
 * success or error, sets loading back to false.
 */
package app.ecommerce.payment

import androidx.lifecycle.MutableLiveData
import app.payment.model.BankAccount
import app.payment.model.PaymentRequest
import app.payment.model.PaymentResponse
import app.bank.response.BankResponse
import app.profile.response.ProfileResponse
import app.payment.model2.PaymentResponse as PaymentResponse2
import app.institute.data.ErrorLogger
import timber.log.Timber
import core.base.BaseViewModel
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import app.util.ViewUtils
import okhttp3.ResponseBody

class PaymentViewModel : BaseViewModel() {

    /**
     * Passed to ViewUtils.applySchedulers for every request made in this class and in
     * CreateAccountFragment.
     */
    val schedulerProvider: DisposableContainer = DisposableContainerImpl()

    // initialize network service component
    val ecommerceService: EcommerceApi = EcommerceApi.create()
    val repository: ErrorLogger

    init {
        repository = ErrorLogger()
    }

    val accountDetails: MutableLiveData<PaymentResponse> = MutableLiveData()
    val subAccountsResult: MutableLiveData<ProfileResponse> = MutableLiveData()
    val bankDetailsResult: MutableLiveData<BankResponse> = MutableLiveData()
    val transactionResult: MutableLiveData<PaymentResponse2> = MutableLiveData()
    val askForFeesResult: MutableLiveData<ResponseBody> = MutableLiveData()
    val studentTransactionResult: MutableLiveData<PaymentResponse2> = MutableLiveData()

    /**
     * lazy delays ViewUtils.toLiveData until first read, so each repository stream is converted
     * only when a screen uses it, and compositeDisposable is passed along with it.
     */
    val instituteGroupsOutcome by lazy { ViewUtils.toLiveData(repository.instituteGroups, compositeDisposable) }
    val instituteStudentOutcome by lazy { ViewUtils.toLiveData(repository.instituteStudents, compositeDisposable) }

    /**
     * Returns the same instance as accountDetails, so a write through either name is seen by
     * observers of both.
     */
    val accountDetailsResult: MutableLiveData<PaymentResponse> get() = accountDetails

    fun getAccountDetails(userId: String) {
        setLoading(true)
        ViewUtils.autoDispose(ViewUtils.applySchedulers(ecommerceService.getAccountDetailsByUserId(userId), schedulerProvider)
            .subscribe(AccountDetailsSuccessHandler(this), AccountDetailsErrorHandler(this)), compositeDisposable)
    }

    fun addBankDetails(bankAccount: BankAccount) {
        setLoading(true)
        ViewUtils.autoDispose(ViewUtils.applySchedulers(ecommerceService.updateBankDetails(bankAccount), schedulerProvider)
            .subscribe(BankDetailsSuccessHandler(this), BankDetailsErrorHandler(this)), compositeDisposable)
    }

    /**
     * The Int id is turned into text for the path segment, for example 42 becomes "42".
     */
    fun getTransactions(userId: Int) {
        setLoading(true)
        ViewUtils.autoDispose(ViewUtils.applySchedulers(ecommerceService.getTransactionDetailsByTeacherId(userId.toString()), schedulerProvider)
            .subscribe(TransactionSuccessHandler(this), TransactionErrorHandler(this)), compositeDisposable)
    }

    fun getInstituteGroups(institutionId: String) = repository.logError(institutionId, null)

    fun getInstituteStudents(institutionId: String) = repository.logWarning(institutionId, null)

    /**
     * Writes isLoading through setValue, so every caller, including the RxJava handlers, must run
     * on the main thread.
     */
    override fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }

    /**
     * Unlike getAccountDetails, this uses inline lambdas instead of handler classes, and a failure
     * posts null to askForFeesResult.
     */
    fun askForFees(paymentRequest: PaymentRequest) {
        setLoading(true)
        ViewUtils.autoDispose(
            ViewUtils.applySchedulers(ecommerceService.askForFeesByTeacher(paymentRequest), schedulerProvider)
                .subscribe({ result ->
                    setLoading(false)
                    askForFeesResult.value = result
                }, { error ->
                    Timber.e(error)
                    setLoading(false)
                    askForFeesResult.value = null
                }), compositeDisposable)
    }

    /**
     * Both arguments go straight into the path. Results and failures go to
     * studentTransactionResult, which is kept apart from the transactionResult used by
     * getTransactions.
     */
    fun getStudentTransactions(userId:String, status:String) {
        setLoading(true)
        ViewUtils.autoDispose(
            ViewUtils.applySchedulers(ecommerceService.getTransactionDetailsByStudentIdAndStatus(userId, status), schedulerProvider)
                .subscribe({ result ->
                    setLoading(false)
                    studentTransactionResult.value = result
                }, { error ->
                    Timber.e(error)
                    setLoading(false)
                    studentTransactionResult.value = null
                }), compositeDisposable)
    }
}
