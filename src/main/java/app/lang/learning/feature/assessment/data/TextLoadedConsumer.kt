/*
 * RxJava consumers for loading the reading text, so the questions are requested whatever the
 * outcome. On success the loaded text goes to the repository. On failure the error is logged and
 * the request goes out without a text. Both pass the same type and callback through to the
 * repository.
 */
package app.lang.learning.feature.assessment.data

import app.lang.learning.core.model.assessment.AssessmentType
import io.reactivex.functions.Consumer
import timber.log.Timber

/** The reading text is in: load the questions with it. */
class TextLoadedConsumer(
    private val repository: AssessmentRepository,
    private val type: AssessmentType,
    private val callback: QuestionListCallback
) : Consumer<String> {
    override fun accept(text: String) = repository.getQuestionList(text, type, callback)
}

/** The reading text could not be read: load the questions without it. */
class TextLoadFailedConsumer(
    private val repository: AssessmentRepository,
    private val type: AssessmentType,
    private val callback: QuestionListCallback
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        repository.getQuestionList("", type, callback)
    }
}
