/*
 * Holds an account's user id, email and account type, each nullable.
 */
package app.garrilor.model.zoom

class ZoomAccountDetails(val userId: String? = null, val email: String? = null, val accountType: String? = null)
