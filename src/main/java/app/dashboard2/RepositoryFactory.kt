/*
 * Fetches the dashboard's server data and publishes each result as a Resource on a stream for that
 * kind of data. A load method starts a request, and outcomes() turns the request's result into the
 * items pushed into a PublishSubject. The matching fetch method hands that subject out as an
 * Observable. A PublishSubject replays nothing, so the observer must subscribe through the fetch
 * method before the load method runs, or the outcome is lost. fetchVersion is the exception: it
 * returns a fresh cold request on every subscription.
 */
package app.dashboard2

import android.app.Application
import app.api.response.ResultEnvelope
import app.common.data.Resource
import app.profile.editor.AwsProfileService
import app.session.SessionUtils
import com.brasaren.language.ui.dashboard.home.model.GratitudeResponse
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.wordofday.WodData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * The dashboard's server data. Each fetchX() is the stream of outcomes the view model turns into
 * LiveData; the load methods start a request whose outcome goes into that stream.
 */
class DashboardRepository(private val application: Application) {
    private val api = DashboardApi.getInstance()
    private val menu = PublishSubject.create<Resource<Pair<List<DashboardMenu>, String>>>()
    private val wod = PublishSubject.create<Resource<WodData>>()
    /**
     * Public, unlike the other subjects, and the default target of updateProfile.
     */
    val user = PublishSubject.create<Resource<ProfileData>>()
    private val voting = PublishSubject.create<Resource<ResultEnvelope>>()
    private val gratitude = PublishSubject.create<Resource<GratitudeResponse>>()
    private val liveClassContent = PublishSubject.create<Resource<List<Any>>>()

    fun fetchDashboardMenu(): Observable<Resource<Pair<List<DashboardMenu>, String>>> = menu
    fun fetchWod(): Observable<Resource<WodData>> = wod
    fun fetchUser(): Observable<Resource<ProfileData>> = user
    fun fetchTeacherVoting(): Observable<Resource<ResultEnvelope>> = voting
    fun fetchNoOfGratitude(): Observable<Resource<GratitudeResponse>> = gratitude
    fun fetchLiveClassContentList(): Observable<Resource<List<Any>>> = liveClassContent

    /** Asks once, on subscription, whether a newer app version must be installed. */
    fun fetchVersion(): Observable<Resource<Boolean>> =
        api.appVersion().map { it.responseList?.forceUpdate == true }.outcomes()

    /**
     * Read from the session at each call.
     */
    private val userId: String get() = SessionUtils.getUserId(application).toString()

    /** The tiles for the user's role; the server sends no referral code with them. */
    fun loadDashboardMenu(date: String) =
        api.dashboardMenu(SessionUtils.getUserRole(application), date).map { Pair(it.responseList.orEmpty(), "") }.into(menu)

    /**
     * Uses the session's user id, whereas loadGratitude takes the id from its caller.
     */
    fun loadTeacherVoting() = api.teacherVoting(userId).into(voting)

    /**
     * A null responseList makes the !! throw inside map, and outcomes() turns that into a Failure
     * on the wod stream.
     */
    fun loadWod(date: String) = api.wordOfDay(date).map { it.responseList!! }.into(wod)

    fun loadGratitude(userId: String) = api.gratitudeCount(userId).into(gratitude)

    /**
     * The profile update completes without a value, so toSingleDefault emits the submitted profile
     * itself as the Success.
     */
    fun updateProfile(profile: ProfileData) =
        AwsProfileService.getInstance().update(profile).toSingleDefault(profile).into(user)

    /**
     * Same request, but the outcome goes to the caller's own subject instead of user.
     */
    fun updateProfile(profile: ProfileData, result: PublishSubject<Resource<ProfileData>>) =
        AwsProfileService.getInstance().update(profile).toSingleDefault(profile).into(result)

    /**
     * Emits exactly three items: Loading(true), Loading(false), then Success or Failure.
     * onErrorReturn converts errors, so the stream never ends with an error. startWith sits
     * upstream of observeOn, so Loading(true) is also delivered on the main thread.
     */
    private fun <T> Single<T>.outcomes(): Observable<Resource<T>> =
        map<Resource<T>> { Resource.Success(it) }
            .onErrorReturn { Resource.Failure(it) }
            .toObservable()
            .flatMap { Observable.just(Resource.Loading(false), it) }
            .startWith(Resource.Loading(true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun <T> Single<T>.into(stream: PublishSubject<Resource<T>>) {
        // Only onNext is forwarded, so finishing one request never completes the shared subject,
        // and later loads can reuse it.
        outcomes().subscribe(stream::onNext)
    }
}

object RepositoryFactory {
    /**
     * Each call builds a new repository with its own subjects, so streams are never shared between
     * instances.
     */
    fun create(application: Application): DashboardRepository = DashboardRepository(application)
}
