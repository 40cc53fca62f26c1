/*
 * Click listener that ignores the clicked view and launches ActivityLauncher with the
 * RandomQuestionActivity and its description.
 */
package app.gartavio.assessment

import android.view.View
import app.lang.lab.ui.assessment.screens.ActivityLauncher
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity

class RandomQuestionClickListener(val activity: RandomQuestionActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        ActivityLauncher.launch(activity, activity.description)
    }
}
