/*
 * Shows the mark argument in a single 18 sp TextView built in code rather than inflated from a
 * layout. A missing mark appears as an empty string inside the template, and requireArguments
 * throws if the fragment has no arguments at all.
 */
package app.client.language.feature.viewer.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** Shows the mark given for an assessment (arguments "assessmentId", "mark"). */
class AssessmentReviewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            id = R.id.reviewMark
            textSize = 18f
            text = getString(R.string.review_mark, requireArguments().getString("mark").orEmpty())
        }
}
