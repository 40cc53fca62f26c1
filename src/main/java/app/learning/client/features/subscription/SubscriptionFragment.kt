/*
 * Makes app.subscription.SubscriptionFragment available under this package's name through a
 * typealias.
 */
package app.learning.client.features.subscription

typealias SubscriptionFragment = app.subscription.SubscriptionFragment
