/*
 * Gives this package the contest view model and summary types under their usual names.
 */
package brasaren.contest

typealias ContestViewModel = app.language.main.ui.contest.ContestViewModel
typealias ContestSummary = app.language.main.ui.contest.ContestSummary
