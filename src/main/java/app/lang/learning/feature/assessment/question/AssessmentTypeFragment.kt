/*
 * Shows every question in the shared AssessmentActions.questions on one scrolling page, numbered
 * from one. addQuestion decides whether each question gets choices or a typed field.
 */
package app.lang.learning.feature.assessment.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.data.AssessmentActions

/** The questions of an assessment type with their choices. */
class AssessmentTypeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            AssessmentActions.questions.forEachIndexed { index, question -> addQuestion(index + 1, question) }
        }
}
