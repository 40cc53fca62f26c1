/*
 * Merges the store's stream of subscription states with a one-off load. The Completable calls
 * loadSubscriptions for the session's user id at the moment the merged stream is subscribed. Every
 * new subscriber therefore triggers another load, tracked in this component's disposables.
 */
package com.brasaren.language.base

import android.app.Application
import app.common.data.Resource
import app.session.SessionUtils
import app.subscription.Subscription
import app.subscription.SubscriptionRepository
import app.subscription.SubscriptionStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** The app-wide plan store; subscribing to [subscriptionSource] asks the server for the user's plans. */
class AppComponent(private val application: Application) {
    private val disposables = CompositeDisposable()

    fun getSubscriptionStore(): SubscriptionStore = SubscriptionRepository.getInstance(application)

    fun subscriptionSource(): Observable<Resource<List<Subscription>>> =
        getSubscriptionStore().getSubjectStream().mergeWith(Completable.fromAction {
            getSubscriptionStore().loadSubscriptions(SessionUtils.getUserId(application).toString(), disposables)
        })
}
