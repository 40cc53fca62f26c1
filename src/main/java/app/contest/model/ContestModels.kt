/*
 * Short names for the core contest level and result model types.
 */
package app.contest.model

typealias ContestLevel = app.core.main.feature.contest.ContestModels.ContestLevel
typealias ContestResult = app.core.main.feature.contest.ContestModels.Result
