/*
 * Backs the dashboard screen by building a repository and a settings source from the application
 * object, exposing their fetch streams as lazily created outcome properties and forwarding load
 * and update requests to them. Institute creation goes to StudentGroupApi instead, and
 * OutcomeObserver or ErrorObserver finish that call by clearing loading through setLoading and
 * writing outcome. outcome, loading and compositeDisposable are the state those three classes
 * share.
 */
package app.dashboard2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.data.api.SettingsFactory
import app.dashboard2.data.model.InstituteResponse
import app.library.data.StudentGroupApi
import app.util.SessionUtils
import com.brasaren.language.base.ElsaApplication
import common.disposable.DisposableContainer
import common.disposable.DisposableContainerImpl
import core.viewmodel.BaseViewModel
import o.a.b.b.g.k
import com.brasaren.language.ui.profile.ProfileData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class DashboardViewModel(application: Application) : BaseViewModel(application) {

    private val appVersion = SessionUtils.getAppVersion(application)

    val repository = RepositoryFactory.create(getApplication<ElsaApplication>())
    private val settings = SettingsFactory.create(getApplication<ElsaApplication>())

    /**
     * Property initializers and init blocks run in declaration order, so initialize() runs only
     * after repository and settings above have been created.
     */
    init {
        getApplication<ElsaApplication>().initialize()
    }

    /**
     * Each outcome is built on first read from a repository or settings stream together with
     * compositeDisposable, so the fetch method behind an outcome that is never read is never
     * called.
     */
    val dashboardMenuOutcome by lazy { k.a(repository.fetchDashboardMenu(), compositeDisposable) }
    val versionOutcome by lazy { k.a(repository.fetchVersion(), compositeDisposable) }
    val wodOutcome by lazy { k.a(repository.fetchWod(), compositeDisposable) }
    /**
     * Read again from repository.user on every access; nothing is cached here.
     */
    val result get() = repository.user
    val userOutcome by lazy { k.a(repository.fetchUser(), compositeDisposable) }
    val teacherVotingOutcome by lazy { k.a(repository.fetchTeacherVoting(), compositeDisposable) }
    val noOfGratitudeOutcome by lazy { k.a(repository.fetchNoOfGratitude(), compositeDisposable) }
    val couponCodeOutcome by lazy { k.a(settings.fetchCouponCode(), compositeDisposable) }
    private val LiveClassContentListOutcome by lazy { k.a(repository.fetchLiveClassContentList(), compositeDisposable) }

    private val studentGroupApi = StudentGroupApi.API.create()

    val outcome = MutableLiveData<InstituteResponse>()


    private val disposables: DisposableContainer = DisposableContainerImpl()

    /**
     * Looked up from SessionUtils on every read instead of being stored.
     */
    val userId: Int get() = SessionUtils.getUserId(getApplication<ElsaApplication>())

    fun getDashboardMenu(date: String) = repository.loadDashboardMenu(date)

    /** Reloads what the grid shows next to the tiles: the user's teacher vote. */
    fun refreshDashboard() = repository.loadTeacherVoting()

    fun fetchWOD(date: String) = repository.loadWod(date)

    /** Banners come with the tiles, so they are fetched with them. */
    fun fetchBanners(date: String) = repository.loadDashboardMenu(date)

    fun fetchProfile2(userId: String) = repository.loadGratitude(userId)

    fun submitProfileUpdate(profile: ProfileData) = repository.updateProfile(profile)

    fun executeCoupon(code: String, productCode: String) = settings.applyCoupon(code, productCode)

    /**
     * Loading is set before subscribing. The request runs on the io scheduler, and both observers
     * run on the main thread, where LiveData values may be set directly. Each observer clears
     * loading again, and the subscription joins compositeDisposable.
     */
    fun createInstitute(userId: String, name: String) {
        loading.value = true
        studentGroupApi.createInstitute(userId, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OutcomeObserver(this), ErrorObserver(this))
            .addTo(compositeDisposable)
    }

    companion object {

        /**
         * JvmStatic entry point that the observer classes use to change loading on a given view
         * model.
         */
        @JvmStatic
        fun setLoading(viewModel: DashboardViewModel, loading: Boolean) {
            viewModel.loading.value = loading
        }
    }

}
