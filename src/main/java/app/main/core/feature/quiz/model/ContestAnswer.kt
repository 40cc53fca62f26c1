/*
 * Mutable holders for a spell-up submission and its per-word answers, filled field by field before
 * sending.
 */
package app.main.core.feature.quiz.model

class ContestAnswer {
    var input: String = ""
    var word: String = ""
    var wordId: String = ""
    var score: Int = 0
}

class ContestSubmission {
    var sessionId: Int = 0
    var gameId: Int = 0
    var userId: Int = 0
    var startTime: String = ""
    var endTime: String = ""
    var answers: List<ContestAnswer> = emptyList()
}
