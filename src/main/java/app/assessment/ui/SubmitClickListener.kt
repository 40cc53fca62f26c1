/*
 * Opens the next screen through ActivityLauncher with the activity's answer text when the submit
 * view is clicked.
 */
package app.assessment.ui

import android.view.View
import app.lang.lab.ui.assessment.screens.ActivityLauncher
import com.brasaren.language.ui.assessment.AssessmentActivity

internal class SubmitClickListener (private val activity: AssessmentActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // answerText is read on each click, so the launch always uses the current answer.
        ActivityLauncher.launch(activity, activity.answerText)
    }

}
