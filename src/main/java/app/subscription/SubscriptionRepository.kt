/*
 * A process-wide store that loads a user's subscriptions and publishes each outcome as a Resource
 * on a PublishSubject. loadSubscriptions either re-emits the cached list or fetches from
 * SubscriptionService. A fetched response goes through SubscriptionResponseFunction, then
 * SubscriptionConsumer kind 1 refills the cache, and kind 2 emits the result. The cache is used
 * only while it is non-empty and cacheInvalidated is false. Because a PublishSubject does not
 * replay, callers should subscribe to getSubjectStream before calling loadSubscriptions.
 */
package app.subscription

import android.annotation.SuppressLint
import android.app.Application
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import app.common.data.Resource
import core.exception.RequestFailedException
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import app.util.applySchedulers
import app.util.emitError as fail
import app.util.format as formatDate
import timber.log.Timber
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class SubscriptionRepository private constructor(private val application: Application): SubscriptionStore {

    private val subscriptionService = SubscriptionService.create()
    private val disposableContainer: DisposableContainer = DisposableContainerImpl()
    /**
     * Set true by setCacheDirty and set back to false by SubscriptionConsumer kind 1 after a
     * successful fetch.
     */
    internal var cacheInvalidated: Boolean =false
    internal val subscriptionSubject: PublishSubject<Resource<List<Subscription>>> = PublishSubject.create()

    override fun setCacheDirty(dirty: Boolean) {
        cacheInvalidated = dirty
    }

    /**
     * Forces a refetch for the session's user, and the result arrives on the subject.
     */
    override fun setSubscribed(subscribed: Boolean) {
        setCacheDirty(true)
        loadSubscriptions(app.session.SessionUtils.getUserId(application).toString(), CompositeDisposable())
    }

    override fun getSubjectStream(): PublishSubject<Resource<List<Subscription>>> = subscriptionSubject

    internal val cachedSubscriptions: LinkedHashMap<String, Subscription> = LinkedHashMap()
    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: SubscriptionStore? = null

        // Double-checked creation locked on the SubscriptionStore class, so concurrent first calls
        // build only one repository. The repository holds the Application.
        fun getInstance(application: Application): SubscriptionStore = instance ?:
        synchronized(SubscriptionStore::class.java) {
            instance ?:
            SubscriptionRepository(application).also { instance = it }
        }

        // The next getInstance builds a new repository with an empty cache.
        fun clearInstance() {
            instance = null
        }
    }

    /**
     * Subscriptions go into the caller's CompositeDisposable, so disposing it cancels a pending
     * load.
     */
    override fun loadSubscriptions(userId: String, disposable: CompositeDisposable) {

        if (cachedSubscriptions.isNotEmpty() && !cacheInvalidated) {
            disposable.add(Observable.just(cachedSubscriptions.values.toList())
                .delay(500, TimeUnit.MICROSECONDS)
                .applySchedulers(disposableContainer)
                .subscribe(SubscriptionConsumer(0, this)))

            return
        }

        // map runs before doOnNext, so the cache stores the annotated list, and doOnNext runs
        // before subscribe, so the cache is refilled before the list is emitted.
        disposable.add(subscriptionService.getUserSubscriptions(userId)
            .map(SubscriptionResponseFunction(this))
            .doOnNext(SubscriptionConsumer(1, this))
            .applySchedulers(disposableContainer)
            .subscribe(SubscriptionConsumer(2, this), Consumer<Throwable> { error ->
                Timber.e(error)
                // Network or stream errors are logged and surface only as a generic
                // RequestFailedException.
                subscriptionSubject.fail(RequestFailedException())
            }))
    }

    private class SubscriptionResponseFunction(private val repository: SubscriptionRepository)
        : Function1<Subscription.Response, List<Subscription>> {
        /**
         * Returns the subscriptions of the first data entry. An entry whose planCode is "y" in any
         * case activates its product, and each entry gets a displayDate. An exception from one
         * entry is ignored so the rest are still returned. An unsuccessful result, or any
         * exception such as an empty data list, yields emptyList().
         */
        override fun invoke(response: Subscription.Response): List<Subscription> {
            return try {
                if (response.result.isSuccessful()) {
                    for (subscription in response.data.first().subscriptions) {
                        try {
                            if (subscription.planCode.equals("y", true)) {
                                val productCode = subscription.productCode
                                try {
                                    Product.fromCode(productCode!!)
                                        .setActive(repository.application, true)
                                } catch (ex: Exception) {
                                    Timber.e("Invalid product code: $productCode")
                                }
                            }
                            // The start date is formatted as day, short month name and four-digit
                            // year.
                            subscription.displayDate = Date(subscription.startDate).formatDate("dd MMM yyyy")
                        } catch (ignore: Exception) {
                        }
                    }
                    response.data.first().subscriptions
                } else emptyList()
            } catch (ex: Exception) {
                Timber.e(ex)
                emptyList()
            }
        }
    }
}
