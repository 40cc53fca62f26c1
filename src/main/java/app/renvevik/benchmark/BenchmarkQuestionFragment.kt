/*
 * Shows benchmark questions one per page in a LockableViewPager set with setSwipeable(false),
 * building a QuestionFragment for each question from BenchmarkData with that question's id in its
 * arguments. Each time a page is selected, the options of that question are reset to white and the
 * counter text is updated with the one-based page number and the total. The host activity must
 * implement Callback2, which is held from attach until detach.
 */
package app.renvevik.benchmark

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.main.data.benchmark.model.Question
import com.brasaren.language.R
import com.brasaren.language.widget.LockableViewPager
import app.core.base.BaseFragment2
import app.adapter.BaseFragmentPagerAdapter

class BenchmarkQuestionFragment : BaseFragment2(), ViewPager.OnPageChangeListener {

    /**
     * Looked up from the view on every read, so it works only while the view exists and after
     * onViewCreated has set the adapter.
     */
    val adapter: QuestionPagerAdapter
        get() {
            val viewPager = requireView().findViewById<LockableViewPager>(
                    R.id.mibtQuestionPager)
            return viewPager.adapter as QuestionPagerAdapter
        }
    interface Callback2 {
        fun onBenchmarkComplete()
    }

    class QuestionPagerAdapter(manager: FragmentManager, val questions:List<Question>) :
            BaseFragmentPagerAdapter<Fragment>(manager) {

        override fun getCount() = questions.size
        /**
         * The id is passed as a string under bundle_benchmark_question_id for the page's
         * QuestionFragment.
         */
        override fun getItem(position: Int):Fragment {
            val excel = questions[position]
            val questionId = excel.questionId
            val args = bundleOf("bundle_benchmark_question_id" to questionId.toString())
            val fragment = QuestionFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var callback: Callback2? = null
    override val menu: Int
        get() = 0
    override val layout: Int
        get() = R.layout.fragment_benchmark_question_swipe

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback2) {
            callback = context
        } else {
            throw RuntimeException("$context must implement BenchmarkQuestionFragment.Callback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = requireView().findViewById<LockableViewPager>(R.id.mibtQuestionPager)
        pager.setSwipeable(false)
        pager.addOnPageChangeListener(this)
        val questions = BenchmarkData.questions
        val fm = childFragmentManager
        pager.adapter = QuestionPagerAdapter(fm, questions)

        // Called after the adapter is set, because the count reads the total from it; the first
        // page shows as 1.
        updateQuestionCount(1)
    }

    fun updateQuestionCount(position: Int) {
        val textView = requireView().findViewById<TextView>(R.id.mibtQuestionCount)
        val format = getString(R.string.temp_question_count, position, adapter.count)
        textView.text = format
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val adapter = adapter
        // The page's fragment must already be in registeredFragments, and every option background
        // must be a GradientDrawable, or a cast throws.
        val fragment = adapter.registeredFragments[position] as QuestionFragment
        val fragmentView = fragment.requireView()
        val container = fragmentView.findViewById<LinearLayout>(R.id.mcqOptionContainer)
        // reset every option of the shown question to a white background
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)
            val drawable = view.background as GradientDrawable
            drawable.setColor(Color.WHITE)
        }
        // Page indexes start at 0, so index 2 is shown as question 3.
        updateQuestionCount(position+1)
    }

}
