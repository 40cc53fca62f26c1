/*
 * Pieces of the contents load, shaped to chain in RxJava. ContentResponseAction maps the reply
 * through ContentResponseHandler, which unwraps it or throws. ContentSuccessHandler caches the
 * list and tells the listener, and ContentErrorHandler passes errors on. ContentCallback is the
 * listener that writes both outcomes into the picker's view model.
 */
package app.curriculum.content

import app.content.model.ActivityItem.ActivityContent
import app.curriculum.content.listeners.ContentListener
import app.curriculum.data.CurriculumApi
import app.curriculum.data.items
import app.gartavio.assessment.ActivitySelectionRepository
import app.gartavio.assessment.ActivitySelectionViewModel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/** Hands the loaded contents (or the failure) to the picker's view model. */
class ContentCallback(private val viewModel: ActivitySelectionViewModel) : ContentListener {
    override fun onContentLoaded(contents: List<ActivityContent>) {
        viewModel.setLoading(false)
        viewModel.contents.value = contents
    }

    override fun onContentFailed(error: Throwable) {
        viewModel.setLoading(false)
        viewModel.error.value = error
    }
}

/** The contents of the server's answer; a failed answer throws its description. */
class ContentResponseHandler(val repository: ActivitySelectionRepository) {
    /**
     * A status error thrown inside a map step reaches the subscriber's error handler.
     */
    fun handle(response: CurriculumApi.ListEnvelope<ActivityContent>): List<ActivityContent> = response.items()
}

class ContentResponseAction(private val handler: ContentResponseHandler) :
    Function<CurriculumApi.ListEnvelope<ActivityContent>, List<ActivityContent>> {
    override fun apply(response: CurriculumApi.ListEnvelope<ActivityContent>) = handler.handle(response)
}

/** Keeps the contents in the repository's cache by content id, then passes them on. */
class ContentSuccessHandler(private val repository: ActivitySelectionRepository, private val activityId: String,
                            private val listener: ContentListener) : Consumer<List<ActivityContent>> {
    override fun accept(contents: List<ActivityContent>) {
        // One cache entry per activity, replaced on each load; within it, contents sharing an id
        // keep only the last one.
        repository.contentCache[activityId] = contents.associateBy { it.id }
        listener.onContentLoaded(contents)
    }
}

/**
 * Every error, including the status error from handle, ends in onContentFailed.
 */
class ContentErrorHandler(private val listener: ContentListener) : Consumer<Throwable> {
    override fun accept(error: Throwable) = listener.onContentFailed(error)
}
