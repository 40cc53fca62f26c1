/*
 * The server's score for a submitted quiz, nested under attributes; the defaults give zero.
 */
package app.main.core.feature.quiz.model.result

class QuizResult(val attributes: Attributes = Attributes()) {
    class Attributes(val score: Int = 0)
}
