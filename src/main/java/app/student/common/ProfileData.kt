/*
 * Gives the profile ProfileData type a name in this package.
 */
package app.student.common

typealias ProfileData = app.profile.ProfileData
