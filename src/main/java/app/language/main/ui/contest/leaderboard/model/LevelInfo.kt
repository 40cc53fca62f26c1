/*
 * Declares LevelInfo, a class with no members or behaviour of its own.
 */
package app.language.main.ui.contest.leaderboard.model

class LevelInfo
