/*
 * Shows the mock test's questions, held in AssessmentActions.questions, one per ViewPager page,
 * with previous and next buttons. A question with options gets choices, and a change of choice
 * asks the host to move to the next question. A question without options shows its file name, if
 * any, and a button that opens the system content picker. The picked file's MIME type and path go
 * to the host's QuestionFragment.Listener along with the question id saved in fileQuestionId.
 * refreshQuestions rebuilds the pager after the questions change.
 */
package app.mocktest.intro

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment.ui.QuestionFragment
import app.attachment.FilePathUtils
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addChoices
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage
import com.app.language.mocktest.AssessmentQViewModel
import com.brasaren.language.R

/** The questions of a mock test, one page each; questions without options are answered with a file. */
class SwipeAssessmentFragment : Fragment() {
    /**
     * The picker result carries no page, so the question that launched the picker is remembered
     * here. It is set before launch and read in the result callback.
     */
    private var fileQuestionId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_swipe_assessment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = view.findViewById<ViewPager>(R.id.assessmentQuestionPager)
        pager.adapter = QuestionPagerAdapter()
        // ViewPager clamps currentItem to the page range, so previous on the first page and next
        // on the last page do nothing.
        view.findViewById<View>(R.id.assessmentPrevious).setOnClickListener { pager.currentItem = pager.currentItem - 1 }
        view.findViewById<View>(R.id.assessmentNext).setOnClickListener { pager.currentItem = pager.currentItem + 1 }
    }

    /** Redraws the pages, e.g. after a file answer was uploaded; the pager buttons work again. */
    fun refreshQuestions() {
        // Running onViewCreated again installs a fresh adapter, so every page is rebuilt from the
        // current questions, and re-attaches the button listeners.
        view?.let { onViewCreated(it, null) }
    }

    /**
     * Registered as a property initialiser so it exists before the fragment is created, which
     * registerForActivityResult requires. A cancelled pick (null uri), an unresolved path or a
     * missing question id ends the callback without an upload. An unknown MIME type is sent as
     * "image".
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val path = uri?.let { FilePathUtils.getPath(requireContext(), it) } ?: return@registerForActivityResult
        (activity as? QuestionFragment.Listener)?.uploadQuestionFile(
            requireContext().contentResolver.getType(uri) ?: "image", path, fileQuestionId ?: return@registerForActivityResult)
    }

    private inner class QuestionPagerAdapter : PagerAdapter() {
        /**
         * The count is read live from AssessmentActions, so a new question list shows once the
         * adapter is rebuilt.
         */
        override fun getCount() = AssessmentActions.questions.size
        override fun isViewFromObject(view: View, page: Any) = view === page
        /**
         * POSITION_NONE makes every page count as changed, so a data change recreates all pages.
         */
        override fun getItemPosition(page: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val question = AssessmentActions.questions[position]
            val page = questionPage {
                // Pages are numbered from one: position 0 shows "1. " before the question text, at
                // size 17.
                addText("${position + 1}. ${question.question}", 17f)
                if (question.options.isNotEmpty()) {
                    // Any change of selection, not only a first answer, asks the host to move on.
                    addChoices(question, question.options).setOnCheckedChangeListener { _, _ ->
                        (activity as? AssessmentQViewModel.Listener)?.moveToNextQuestion()
                    }
                } else {
                    question.fileName?.let { addText(it) }
                    addView(Button(context).apply {
                        setText(R.string.attach_answer)
                        setOnClickListener {
                            // Saved before launch so the result callback knows which question to
                            // attach the file to.
                            fileQuestionId = question.id
                            pickFile.launch("*/*")
                        }
                    })
                }
            }
            // instantiateItem must add the page itself and return it; isViewFromObject matches the
            // returned object by identity.
            container.addView(page)
            return page
        }

        /**
         * Removes the same view object that instantiateItem returned.
         */
        override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)
    }
}
