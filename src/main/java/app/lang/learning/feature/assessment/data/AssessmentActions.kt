/*
 * Holds one process-wide assessment. Screens read questions and write answers, and the scoring
 * functions turn them into AssessmentResult values. Replacing the questions through
 * selectedAssessment, updateQuestions, setQuestions or reset always clears the answers too.
 */
package app.lang.learning.feature.assessment.data

import app.lang.lab.base.data.Assessment.AssessmentResult
import app.lang.lab.base.data.Assessment.Question
import app.lang.lab.base.data.Assessment.Question.Answer
import app.lang.lab.base.data.Assessment.Question.Option

/** The assessment being taken: its questions and the answers given so far. */
object AssessmentActions {

    var questions: List<Question> = emptyList()
        private set

    /**
     * Keyed by Question instance, since Question does not override equals. Insertion order is
     * kept, and a new answer to the same question replaces the old one.
     */
    val answers: MutableMap<Question, Answer> = LinkedHashMap()

    /** The assessment a contest runs: setting it makes its questions the current ones. */
    var selectedAssessment: List<Question> = emptyList()
        set(value) { field = value; updateQuestions(value) }

    /**
     * Recomputed on every read.
     */
    val result: AssessmentResult get() = buildResult()

    fun currentResult(): AssessmentResult = result

    fun reset() { selectedAssessment = emptyList() }

    fun updateQuestions(list: List<Question>) {
        questions = list
        answers.clear()
    }

    /** The questions and, shuffled, the right option of each, to be matched by the student. */
    fun getMatchPairs(): Pair<List<Question>, List<Option>> =
        Pair(questions, questions.flatMap { question -> question.options.filter { it.correct } }.shuffled())

    fun buildResult(): AssessmentResult {
        // For example, 5 questions with 3 answered and 2 right give AssessmentResult(2, 3, 5, 0).
        val reached = questions.count { question -> answers[question]?.let { isCorrect(question, it) } == true }
        return AssessmentResult(reached, answers.size, questions.size, 0)
    }

    /** Compares the answers given ([second]) with the expected ones ([first]) position by position. */
    fun buildResult(first: List<Answer>, second: List<Answer>): AssessmentResult {
        // zip stops at the shorter list, and text is compared ignoring case. For example, expected
        // [Cat, Dog] and given [cat] give 1 reached, 1 checked, 2 maximum.
        val reached = first.zip(second).count { (expected, given) -> expected.text.equals(given.text, true) }
        return AssessmentResult(reached, second.size, first.size, 0)
    }

    fun questionsWithAttempts() = getMatchPairs()

    /**
     * Java sees this as putQuestions, so it does not clash with the JVM setter name of questions.
     */
    @JvmName("putQuestions")
    fun setQuestions(list: List<Question>) = updateQuestions(list)

    fun result(): AssessmentResult = buildResult()

    /** Scores the answers picked in a match-the-following page ([attempts] by question position). */
    fun result(questions: List<Question>, attempts: List<Answer?>): AssessmentResult = AssessmentResult(
        questions.zip(attempts).count { (question, answer) -> answer != null && isCorrect(question, answer) },
        attempts.count { it != null }, questions.size, 0)

    private fun isCorrect(question: Question, answer: Answer) = question.options.any {
        // Matches a right option by id, or by trimmed name ignoring case. Typed text " Paris "
        // therefore matches an option named Paris.
        it.correct && (it.id == answer.id || it.name.trim().equals(answer.text.trim(), true))
    }
}
