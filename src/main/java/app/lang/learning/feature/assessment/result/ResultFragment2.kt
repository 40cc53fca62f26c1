/*
 * Shows a finished assessment's content name, percentage, reached and maximum score, and the time
 * taken, all read from the arguments that newInstance packs. A missing content gives no title, and
 * a missing result shows zeros. The score view gets an id generated in the companion, so callers
 * can find it.
 */
package app.lang.learning.feature.assessment.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.content.model.ActivityItem.ActivityContent
import app.lang.learning.core.model.assessment.AssessmentResult
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage
import java.util.Locale

/** The score of a finished assessment and the time it took. */
class ResultFragment2 : Fragment() {
    /** Implemented by hosts of this result. */
    interface ViewModelInitializer
    interface Listener
    interface OnFragmentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val content = args.getParcelable<ActivityContent>(KEY_CONTENT)
        val result = args.getParcelable<AssessmentResult>(KEY_RESULT)
        val seconds = args.getInt(KEY_SECONDS)
        return questionPage {
            content?.name?.let { addText(it, 20f) }
            // SCORE_VIEW is generated once, when the companion loads, so every instance shares the
            // same id.
            addText("${result?.percentage() ?: 0}%", 32f).id = SCORE_VIEW
            addText("${result?.reachedScore ?: 0} / ${result?.maxReachableScore ?: 0}")
            // Splits the seconds into hours, minutes and seconds, each padded to two digits; e.g.
            // 3725 gives 01:02:05. Locale.US keeps ASCII digits whatever the device locale.
            addText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
        }
    }

    companion object {
        private const val KEY_CONTENT = "com.brasaren.language:BUNDLE_KEY_COMPLETED_CONTENT"
        private const val KEY_RESULT = "com.brasaren.language:BUNDLE_KEY_ASSESSMENT_RESULT"
        private const val KEY_SECONDS = "com.brasaren.language:BUNDLE_KEY_TIME_TAKEN"
        val SCORE_VIEW = View.generateViewId()

        fun newInstance(content: ActivityContent?, result: AssessmentResult, seconds: Int): ResultFragment2 =
            ResultFragment2().apply { arguments = bundleOf(KEY_CONTENT to content, KEY_RESULT to result, KEY_SECONDS to seconds) }
    }
}
