/*
 * Re-exports the profile screen's ProfileData type under this package name.
 */
package app.profile

typealias ProfileData = com.brasaren.language.ui.profile.ProfileData
