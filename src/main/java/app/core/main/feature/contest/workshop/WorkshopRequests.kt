/*
 * Gson shapes of the workshop requests reply. Each status string is matched, ignoring case,
 * against the WorkshopStatus names.
 */
package app.core.main.feature.contest.workshop

/** The game sessions a user was invited to, complete or not. */
class WorkshopRequests(val responseList: List<WorkshopRequest>? = null) {
    class WorkshopRequest(
        val sessionId: String = "",
        val gameId: String = "",
        val title: String = "",
        val date: String = "",
        val status: String = ""
    )
}

enum class WorkshopStatus { COMPLETE, INCOMPLETE }
