/*
 * Gives the contest WorkshopViewModel a name in this package.
 */
package app.main.core.feature.contest.workshop

typealias WorkshopViewModel = app.core.main.feature.contest.workshop.WorkshopViewModel
