package app.subscription.model

/** An unread-count / status answer of the communication server. */
class SubscriptionStatus
