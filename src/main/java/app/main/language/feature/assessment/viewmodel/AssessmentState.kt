/*
 * Process-wide store of the current assessment's questions and chosen options, shared by the MCQ
 * and result screens.
 */
package app.main.language.feature.assessment.viewmodel

import app.main.language.core.data.Option
import app.main.language.core.data.Question

/** The questions of the running assessment and the option chosen for each. */
object AssessmentState {
    val QUESTIONS = arrayListOf<Question>()
    val CHOICES = hashMapOf<Question, Option>()

    fun addQuestions(questions: List<Question>) {
        // Both are cleared first, so choices from an earlier assessment never remain.
        QUESTIONS.clear()
        CHOICES.clear()
        QUESTIONS.addAll(questions)
    }
}
