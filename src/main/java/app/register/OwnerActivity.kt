/*
 * Lets registration code refer to the platform Activity as OwnerActivity.
 */
package app.register

typealias OwnerActivity = android.app.Activity
