/*
 * Namespace for contest models: history rows with their response wrapper, leaderboard results with
 * theirs, and an empty StudentAnswer type. The wrappers hold nullable lists, so readers substitute
 * empty ones themselves.
 */
package app.language.main.ui.contest

/** Contest history rows, leaderboard and answers as the contest service sends them. */
class ContestSummary {
    class ContestHistory(
        val contestId: String = "",
        val id: String = "",
        val title: String = "",
        val marks: Int = 0,
        val date: String = ""
    ) {
        class UserContestHistoryResponse(val responseList: List<ContestHistory>? = null)
    }

    class LeaderBoard {
        class ContestResult(val rank: Int = 0, val name: String = "", val points: Int = 0)
        class LeaderBoardResponse(val responseList: List<ContestResult>? = null)
    }

    class StudentAnswer
}
