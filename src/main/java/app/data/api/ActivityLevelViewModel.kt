/*
 * Serves several screens from one view model: subscription activities, plan discounts and coupon
 * redemption, module activities, contest gallery contents, and the listening screen's requests
 * through a lazily built ActivityLevelRepository. Each of its own requests goes through the
 * private into helper, which posts Loading(true), then Loading(false) and Success or Failure on
 * the main thread. The repository is given this view model's CompositeDisposable, so onCleared
 * also cancels the repository's requests.
 */
package app.data.api

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.data.api.model.LevelResponse
import app.main.model.ActivityItem
import app.main.model.ActivityModel
import app.main.model.Content
import app.contest.gallery.viewmodel.RuskinBondService
import app.session.SessionUtils
import app.subscription.SubscriptionService
import app.subscription.model.ProductDiscountResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Plan list, price and coupon requests of the subscription screen. */
class ActivityLevelViewModel(application: Application) : AndroidViewModel(application) {

    private val service = SubscriptionService.create()
    private val disposables = CompositeDisposable()

    val activities: LiveData<Resource<List<ActivityModel>>> = MutableLiveData()
    val coupon: LiveData<Resource<String>> = MutableLiveData()
    val plan: LiveData<Resource<ProductDiscountResponse>> = MutableLiveData()

    /** The activities of a communication module; loaded on first use. */
    val activitiesLazy: LiveData<Resource<List<ActivityItem>>> by lazy { MutableLiveData<Resource<List<ActivityItem>>>().also { moduleActivities = it; loadActivities() } }
    /**
     * Assigned only inside activitiesLazy's initializer, just before loadActivities() runs.
     * Calling loadActivities() before activitiesLazy has been read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var moduleActivities: LiveData<Resource<List<ActivityItem>>>
    val responseData: LiveData<Resource<LevelResponse>> = MutableLiveData()
    /**
     * Created on first use, with the shared disposables, so its requests are cleared along with
     * this view model's own.
     */
    val repository by lazy { ActivityLevelRepository(getApplication(), disposables) }

    /** Listening screen: the repository's answers, and whether a request runs. */
    val contentsLiveData get() = repository.contentsLiveData
    val assessmentTypesLiveData get() = repository.assessmentTypesLiveData
    val submitStateLiveData get() = repository.submitStateLiveData
    val statusLiveData = MutableLiveData<Boolean>()

    /**
     * activities(), load and levelResponse() are plain accessors for the same LiveData and
     * loaders.
     */
    fun activities() = activities
    fun load(dashboardId: String) = loadActivities(dashboardId)
    fun levelResponse() = responseData
    fun loadActivities() = CommunicationService.get().getModuleActivities().map { it.responseList ?: emptyList() }.into(moduleActivities)

    /**
     * Despite the shared name, this overload fills activities from the subscription service, while
     * the no-argument loadActivities() fills the module activities behind activitiesLazy.
     */
    fun loadActivities(dashboardId: String) =
        service.getActivities(dashboardId).map { it.responseList ?: emptyList() }.into(activities)

    /** The contest gallery's videos. */
    val contents: LiveData<Resource<List<Content>>> = MutableLiveData()

    fun getContent(contestId: String, categoryId: String) =
        RuskinBondService.factory.get().getContent(contestId, categoryId).map { it.responseList ?: emptyList() }.into(contents)

    /**
     * Only forwards to redeemCoupon with the same arguments.
     */
    fun applyCoupon(code: String, query: String) = redeemCoupon(code, query)

    /**
     * The discount response goes to plan without any mapping.
     */
    fun verifyCoupon(userId: String, productId: String) = service.getDiscount(userId, productId).into(plan)

    /**
     * The user id is added from the session, and a null responseList yields Success with an empty
     * string.
     */
    fun redeemCoupon(code: String, query: String) = service.redeemCoupon(
        mapOf("couponCode" to code, "query" to query, "userId" to SessionUtils.getUserId(getApplication()).toString())
    ).map { it.responseList ?: "" }.into(coupon)

    /**
     * Requires target to be a MutableLiveData and the caller to be on the main thread. doOnEvent
     * posts Loading(false) before the Success or Failure callback runs.
     */
    private fun <T : Any> Single<T>.into(target: LiveData<Resource<T>>) {
        val data = target as MutableLiveData<Resource<T>>
        data.value = Resource.Loading(true)
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> data.value = Resource.Loading(false) }
            .subscribe({ data.value = Resource.Success(it) }, { data.value = Resource.Failure(it) }))
    }

    /**
     * Clears both this view model's requests and the repository's, since they share one
     * CompositeDisposable.
     */
    override fun onCleared() = disposables.clear()
}
