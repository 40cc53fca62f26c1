/*
 * Lets code in this package use the profile ProfileData type under the same name.
 */
package app.profile.editor

typealias ProfileData = app.profile.ProfileData
