/*
 * Renders one question from the shared BenchmarkData, chosen by the id in its arguments, with one
 * tappable text row per option. A tap recolours the rows and records the pick by question id. It
 * then either tells the parent question fragment's callback that the test is complete or moves the
 * parent's pager forward one page.
 */
package app.renvevik.benchmark

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.brasaren.language.R

/** One benchmark question; picking an option moves the pager on, the last pick completes the test. */
class QuestionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_benchmark_question, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val id = requireArguments().getString("bundle_benchmark_question_id")!!.toInt()
        // The position in the shared list decides which page comes next and whether this is the
        // last question.
        val index = BenchmarkData.questions.indexOfFirst { it.questionId == id }
        val question = BenchmarkData.questions[index]
        view.findViewById<TextView>(R.id.mibtQuestionText).text = question.question
        val container = view.findViewById<LinearLayout>(R.id.mcqOptionContainer)
        // option is the zero-based index stored as the pick. Each row gets its own
        // GradientDrawable, so its colour can change alone.
        question.options.forEachIndexed { option, text ->
            container.addView(TextView(context).apply {
                this.text = text
                setPadding(24, 24, 24, 24)
                background = GradientDrawable().apply { setColor(Color.WHITE) }
                setOnClickListener { pick(container, this, id, option, index) }
            })
        }
    }

    private fun pick(container: LinearLayout, picked: TextView, id: Int, option: Int, index: Int) {
        // Resets every row to white before greying the tapped one, so only the latest pick shows.
        // The cast relies on the backgrounds set in onViewCreated.
        for (i in 0 until container.childCount) (container.getChildAt(i).background as GradientDrawable).setColor(Color.WHITE)
        (picked.background as GradientDrawable).setColor(Color.LTGRAY)
        // A second tap on the same page replaces the earlier pick for this id.
        BenchmarkData.picks[id] = option
        val parent = parentFragment as BenchmarkQuestionFragment
        // With three questions, index 2 completes the test, while index 0 moves the pager to page
        // 1.
        if (index == BenchmarkData.questions.size - 1) parent.callback?.onBenchmarkComplete()
        else parent.requireView().findViewById<ViewPager>(R.id.mibtQuestionPager).currentItem = index + 1
    }
}
