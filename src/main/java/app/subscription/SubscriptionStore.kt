/*
 * Contract for a subscription cache whose results are pushed on a PublishSubject. A PublishSubject
 * replays nothing, so a subscriber of getSubjectStream receives only items emitted after it
 * subscribes.
 */
package app.subscription

import app.common.data.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

interface SubscriptionStore {
    fun setCacheDirty(dirty: Boolean)
    fun getSubjectStream(): PublishSubject<Resource<List<Subscription>>>
    fun loadSubscriptions(userId: String, disposable: CompositeDisposable)

    /** Asks the server again: a plan turns on only from its answer. */
    fun setSubscribed(subscribed: Boolean)
}
