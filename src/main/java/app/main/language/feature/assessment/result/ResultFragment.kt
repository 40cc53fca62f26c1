package app.main.language.feature.assessment.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.main.language.core.data.Question
import app.main.language.feature.assessment.viewmodel.AssessmentState

/** Each question with the option the student chose. */
class ResultFragment : Fragment() {
    // The assessment's questions, which the system's re-creation of this page finds here too.
    private var questions: List<Question> = AssessmentState.QUESTIONS

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(context).apply {
            setPadding(32, 32, 32, 32)
            text = questions.joinToString("\n") { "${it.question}: ${AssessmentState.CHOICES[it]?.name ?: "-"}" }
        }

    companion object {
        fun newInstance(questions: List<Question>) = ResultFragment().apply { this.questions = questions }
    }
}
