/*
 * Shows the intro screen for a mock test already given to a student, filling the shared mock-test
 * intro layout from fragment arguments rather than from fetched data. The header comes from the
 * filename and teacherName arguments, the summary is fixed text, and the assign, logo and back
 * controls are hidden. The download button opens PreviewActivity with contentPath, while the take
 * button starts StudentMockAssessmentActivity with downloadId and then finishes the host activity.
 */
package app.mocktest.intro

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.assignment.AssignmentViewModel
import app.base.BaseFragment
import app.util.hide as gone
import app.util.invisible
import app.util.setSpannedText as setTextOrEmpty
import app.util.toast
import app.util.show as visible
import com.brasaren.language.R
import com.brasaren.language.mocktest.PreviewActivity
import com.brasaren.language.mocktest.StudentMockAssessmentActivity
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.startActivity

class AssignedMockIntroFragment : BaseFragment<AssignmentViewModel>(){

    override fun showMessage(errorResId: Int) {
        toast(errorResId)
    }

    override fun getLayout(): Int = R.layout.fragment_mock_test_intro

    override fun getMenu(): Int {
        return 0
    }

    override fun isProcessing(flag: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it is kept across configuration changes
        // but is not shared with the host activity.
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the same layout MockIntroFragment uses, so its controls are adjusted here: the
        // assign button is made invisible and keeps its space, while the logo is removed from the
        // layout.
        requireView().findViewById<MaterialButton>(R.id.btnTakeMockTest).visible()

        requireView().findViewById<MaterialButton>(R.id.btnAssignMockTest).invisible()
        requireView().findViewById<ImageView>(R.id.imgMockAppLogo).gone()
        val mockHeader = requireView().findViewById<TextView>(R.id.mockHeader)
        // The header has two lines, the filename and then the teacherName; a missing argument is
        // appended as the text null.
        val builder = StringBuilder()
            .append(arguments?.getString("filename"))
            .append("\n")
            .append("Assign by: ")
            .append(arguments?.getString("teacherName"))

        mockHeader.text = builder.toString()

        val mockSummary = requireView().findViewById<TextView>(R.id.mockSummary)
        val builder2 = SpannableStringBuilder()
        // Unlike MockIntroFragment, no per-type question counts are placed between these two
        // lines.
        builder2.append("This mock test is divided into\n")
        builder2.append("\n")
        builder2.append("Separate instructions are given with each assessment and question wherever necessary. Read these instructions very carefully and follow them faithfully.\n")
        mockSummary.setTextOrEmpty(SpannedString(builder2))

        // A contentPath argument is required; the !! throws if it is absent when the button is
        // tapped.
        requireView().findViewById<MaterialButton>(R.id.btnDownloadMockPDF).setOnClickListener {
            val requireActivity = getActivity()
            if (requireActivity != null) {
            requireActivity.startActivity(
                PreviewActivity.newIntent(activity!!, arguments?.getString("contentPath")!!
                ))
            }
        }

        requireView().findViewById<ImageView>(R.id.imgMockBack).gone()


        // downloadId is passed as a string extra that may be null. Finishing the host afterwards
        // takes this intro off the back stack once the test starts.
        requireView().findViewById<MaterialButton>(R.id.btnTakeMockTest).setOnClickListener {

            val requireActivity = getActivity()
            if (requireActivity != null) {
                val downloadId = arguments?.getString("downloadId")
                requireActivity.startActivity<StudentMockAssessmentActivity>(
                    "downloadId" to downloadId)
            }
            activity?.finish()

        }

    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }
}
