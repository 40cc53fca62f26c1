/*
 * One contest word, with a nested response type whose list may be null.
 */
package app.main.core.feature.contest.spellup

/** One word of a spell-up contest. */
data class ContestItem(val id: String = "", val word: String = "") {
    class ContestItemsResponse(val responseList: List<ContestItem>? = null)
}
