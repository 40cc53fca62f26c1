/*
 * Lets subscription code name PaymentModeSelector as CouponDialog.
 */
package app.subscription

typealias CouponDialog = app.core.language.features.subscription.PaymentModeSelector
