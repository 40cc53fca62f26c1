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

class DashboardViewModel(application: Application) : BaseViewModel(application) {

    private val appVersion = SessionUtils.getAppVersion(application)

    private val repository = RepositoryFactory.create(getApplication<ElsaApplication>())
    private val settings = SettingsFactory.create(getApplication<ElsaApplication>())

    init {
        getApplication<ElsaApplication>().initialize()
    }

    private val dashboardMenuOutcome by lazy { k.a(repository.fetchDashboardMenu(), compositeDisposable) }
    val versionOutcome by lazy { k.a(repository.fetchVersion(), compositeDisposable) }
    private val wodOutcome by lazy { k.a(repository.fetchWod(), compositeDisposable) }
    val userOutcome by lazy { k.a(repository.fetchUser(), compositeDisposable) }
    private val teacherVotingOutcome by lazy { k.a(repository.fetchTeacherVoting(), compositeDisposable) }
    val noOfGratitudeOutcome by lazy { k.a(repository.fetchNoOfGratitude(), compositeDisposable) }
    val couponCodeOutcome by lazy { k.a(settings.fetchCouponCode(), compositeDisposable) }
    private val LiveClassContentListOutcome by lazy { k.a(repository.fetchLiveClassContentList(), compositeDisposable) }

    private val studentGroupApi = StudentGroupApi.API.create()

    val outcome = MutableLiveData<InstituteResponse>()


    private val disposables: DisposableContainer = DisposableContainerImpl()

    companion object {

        @JvmStatic
        fun setLoading(viewModel: DashboardViewModel, loading: Boolean) {
            viewModel.loading.value = loading
        }
    }

}
