/*
 * Lets this package use the live-classroom ZoomDetails model by a short name.
 */
package app.liveclass.dialog

typealias ZoomDetails = com.app.language.ui.liveclassroom.model.ZoomDetails
