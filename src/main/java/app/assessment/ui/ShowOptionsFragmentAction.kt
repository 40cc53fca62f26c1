/*
 * Shows an OptionsFragment for a question's options in the assessment container, after ending
 * processing and starting the timer. The options go to the fragment as a parcelable list in its
 * arguments.
 */
package app.assessment.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment
import app.lang.lab.ui.assessment.screens.OptionsFragment
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda

internal class ShowOptionsFragmentAction(private val owner: AssessmentActivity,
        private val options: List<Assessment.Question.Option>?) :
        Lambda<Unit>(1), Function1<AssessmentActivity, Unit> {

    override fun invoke(assessment: AssessmentActivity) {
        owner.activity.isProcessing(false)
        owner.activity.startTimer()
        // putParcelableArrayList takes an ArrayList, so the list is cast to that type.
        @Suppress("UNCHECKED_CAST")
        val optionList = options as ArrayList<Assessment.Question.Option>
        val fragment: Fragment = OptionsFragment()
        val bundle = Bundle()
        // A fragment that reads these options from its arguments must use this same key.
        bundle.putParcelableArrayList("bundle_key_question_options", optionList)
        fragment.arguments = bundle
        val transaction = owner.activity.supportFragmentManager.beginTransaction()
        // The options fragment takes the place of whatever the container held before.
        transaction.replace(R.id.assessment_container, fragment)
        transaction.commit()
    }

}
