/*
 * Shows the score passed in the arguments as "Score" on one line and the number at double size
 * below it.
 */
package app.renvevik.benchmark

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.brasaren.language.R
import app.core.base.BaseFragment2
import app.util.ViewUtils

class NextQuestionSetFragment : BaseFragment2() {
    override val menu: Int
        get() = 0
    override val layout: Int
        get() = R.layout.fragment_next_mibt_question_set

    override fun onDestroyView() {

        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            it.getInt("bundle_benchmark_sets")
            // A missing score reads as 0, because Bundle.getInt returns 0 for an absent key.
            val score =  it.getInt("bundle_benchmark_score")
            val textView = requireView().findViewById<TextView>(R.id.mibtScore)
            val builder = SpannableStringBuilder()
            builder.append("Score\n")
            val percentage = "$score"
            // Only the number is enlarged: for score 7 the text is "Score\n7" and the span covers
            // index 6 to 7; with INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it.
            val sizeSpan = RelativeSizeSpan(2f)
            val startPosition = builder.length
            builder.append(percentage)
            builder.setSpan(sizeSpan, startPosition, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ViewUtils.setText(textView, SpannedString(builder))
        }

    }

}
