/*
 * Lets this package use the live-classroom ZoomDetails model by name.
 */
package app.main.core.feature.liveclass.zoom

typealias ZoomDetails = com.app.language.ui.liveclassroom.model.ZoomDetails
