/*
 * Holds the shared placement-test state and scores it.
 */
package app.renvevik.benchmark

import app.main.data.benchmark.model.Question

/** The placement test being taken: its questions and the option picked for each question id. */
object BenchmarkData {
    var questions: List<Question> = emptyList()
    val picks: MutableMap<Int, Int> = LinkedHashMap()

    /**
     * Gives the percent correct, rounded down by integer division: 2 right of 3 gives 200 / 3 =
     * 66. An empty question list gives 0.
     */
    fun score(): Int =
        if (questions.isEmpty()) 0 else questions.count { picks[it.questionId] == it.answer } * 100 / questions.size
}
