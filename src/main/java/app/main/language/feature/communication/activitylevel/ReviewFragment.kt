/*
 * Builds the assessment start page in code rather than from a layout: a vertical list holding the
 * question count and a start button. Pressing the button calls startAssessment on the host
 * activity when it implements ReviewListener; otherwise the click does nothing.
 */
package app.main.language.feature.communication.activitylevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.main.language.feature.assessment.viewmodel.AssessmentState
import com.brasaren.language.R

/** The assessment's start page: its number of questions and a start button. */
class ReviewFragment : Fragment() {

    /**
     * The host activity implements this; the fragment casts its activity to it on every click.
     */
    interface ReviewListener {
        fun startAssessment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            // The count is read from AssessmentState.QUESTIONS when the view is built and is not
            // refreshed afterwards.
            addView(TextView(context).apply { text = "${AssessmentState.QUESTIONS.size} questions" })
            addView(Button(context).apply {
                id = R.id.levelAssessmentStart
                // The label is the platform's OK string.
                text = context.getString(android.R.string.ok)
                setOnClickListener { (activity as? ReviewListener)?.startAssessment() }
            })
        }
}
