/*
 * An RxJava Consumer whose action on a subscription list is chosen by kind.
 * SubscriptionRepository.loadSubscriptions passes itself as owner. Each branch casts owner to
 * SubscriptionRepository and value to a list of Subscription, then reads or writes the
 * repository's cache and subject.
 */
package app.subscription

import core.exception.RequestFailedException
import app.util.emitError as fail
import app.util.emitSuccess as success
import io.reactivex.functions.Consumer

// kind 0: emits the cached list, 1: refreshes the cache, 2: emits the loaded list or a failure
internal class SubscriptionConsumer<T>(
    private val kind: Int,
    private val owner: Any
) : Consumer<T> {

    override fun accept(value: T) {
        when (kind) {
            0 -> (owner as SubscriptionRepository).subscriptionSubject.success((value as List<Subscription>))
            1 -> {
                val repository = owner as SubscriptionRepository
                // The cache is cleared and then refilled in list order, keyed by id as a string;
                // if two entries share an id, the later one wins.
                repository.cachedSubscriptions.clear()
                for (subscription in value as List<Subscription>) {
                    repository.cachedSubscriptions[subscription.id.toString()] = subscription
                }
                // Marks the cache fresh, so the next loadSubscriptions serves it without a network
                // call.
                repository.cacheInvalidated = false
            }
            // A null or empty list is reported as RequestFailedException; for example, an
            // unsuccessful response mapped to emptyList() reaches subscribers as a failure.
            2 -> {
                (value as List<Subscription>?)?.let {
                    if (it.isEmpty()) (owner as SubscriptionRepository)
                        .subscriptionSubject.fail(RequestFailedException())
                    else(owner as SubscriptionRepository)
                        .subscriptionSubject.success(it)
                } ?: (owner as SubscriptionRepository)
                    .subscriptionSubject.fail(RequestFailedException())
            }
            else -> throw IllegalStateException()
        }
    }
}
