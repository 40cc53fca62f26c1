/*
 * Assessment payload types. Question is a plain class, so it compares and hashes by identity, not
 * by content.
 */
package app.main.language.core.data

/** A level's MCQ assessment: its id and questions. */
class AssessmentData(val assessmentId: String = "", val questions: List<Question> = emptyList())

class Question(val id: String = "", val question: String = "", val options: List<Option>? = null)

/** An answer option; also the student's choice for a question. */
class Option(val id: String = "", val name: String = "")
