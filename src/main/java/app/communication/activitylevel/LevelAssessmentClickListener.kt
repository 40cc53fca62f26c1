/*
 * Click handler that opens the assessment screen for the fragment's current level module.
 */
package app.communication.activitylevel

import android.view.View
import com.brasaren.language.ui.communication.assessment.AssessmentCommunicationActivity

class LevelAssessmentClickListener : View.OnClickListener {

    private val fragment: ModuleDetailFragment

    constructor(fragment: ModuleDetailFragment) {
        this.fragment = fragment
    }

    override fun onClick(view: View?) {
        // With no activity the whole call is skipped, so activity!! here is reached only when it
        // is non-null.
        fragment.activity?.startActivity(AssessmentCommunicationActivity.createIntent(fragment.activity!!, Integer.valueOf(fragment.mLevelModule.levelId).toInt().toString()))
    }
}
