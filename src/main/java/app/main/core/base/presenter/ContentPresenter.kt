/*
 * Gives the appointment ContentPresenter a name in this base package.
 */
package app.main.core.base.presenter

typealias ContentPresenter = app.appointment.ui.ContentPresenter
