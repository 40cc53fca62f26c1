/*
 * Pairs an assessment's questions with their reading text; questionText simply returns
 * description.
 */
package app.lang.learning.core.model

import app.lang.lab.base.data.Assessment.Question

/** The questions of one assessment and the reading text they are about. */
class QuestionListData(val questions: List<Question>, val description: String) {
    val questionText: String get() = description
}
