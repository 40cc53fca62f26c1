/*
 * Makes ContestModels.ContestLevel reachable as ContestLevel from this package.
 */
package app.core.language.ui.contest.model

typealias ContestLevel = app.core.main.feature.contest.ContestModels.ContestLevel
