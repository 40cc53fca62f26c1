/*
 * Declares ContestDetailsResponse, a class with no members or behaviour of its own.
 */
package app.language.main.ui.contest.details.model

class ContestDetailsResponse
