/*
 * Gives the profile image upload receiver a name in this package.
 */
package app.profile.receiver

typealias ProfileImageUploadReceiver = com.brasaren.language.ui.profile.receiver.ProfileImageUploadReceiver
