/*
 * Declares DeliveryAddressResponse, a class with no members or behaviour of its own.
 */
package app.language.main.ui.contest.reward.data.address

class DeliveryAddressResponse
