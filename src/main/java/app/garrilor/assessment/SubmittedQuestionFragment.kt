/*
 * Shows one submitted assessment question with the student's answer, and lets marks and remarks
 * for it be sent. onCreate reads the arguments into the lateinit question and ids, which
 * onViewCreated then uses to mark options, show a typed answer, reveal attachment controls and
 * prefill the marks fields. The submit button parses the marks, checks connectivity and sends
 * either a feedback object or a JSON marks update through AssessmentQViewModel. Which one it sends
 * depends on whether the question id is zero. For students, the marks card is hidden and its
 * fields are disabled.
 */
package app.garrilor.assessment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import timber.log.Timber
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseFragment2
import com.brasaren.language.ui.user.User.UserRole
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateRequest
import com.brasaren.language.ui.data.remote.model.AssessmentFeedback
import com.brasaren.language.ui.data.remote.model.Question
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import com.brasaren.language.ui.session.SessionUtils
import app.util.ViewUtils
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.toast as showToast
import com.brasaren.language.utils.json.toJson
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubmittedQuestionFragment : BaseFragment2() {

    private val assessmentViewModel: AssessmentQViewModel by viewModel()
    /**
     * Resolved lazily with context!!, so its first read must happen while the fragment is
     * attached; here that first read is in onViewCreated.
     */
    private val userRole: String by lazy { SessionUtils.getUserRole(context!!) }
    private lateinit var question: Question

    private lateinit var assessmentId: String
    private lateinit var studentId: String
    /**
     * All three values are required: without a bundle this throws RuntimeException, and a missing
     * key fails on !!, before any view code reads the lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments ?: throw RuntimeException("Invalid argument")
        question = arguments!!.getParcelable<Question>(ARGS_QUESTION)!!
        assessmentId = arguments!!.getString(ARGS_ASSESSMENT_ID)!!
        studentId = arguments!!.getString(ARGS_STUDENT_ID)!!
    }
    
    override fun getMenu(): Int = 0

    override fun getLayout() = R.layout.fragment_student_submitted_question

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.lblQuestion).setText(question.text)
        if(question.hasOptions()) {
            val options = question.options
            if(!options.isNullOrEmpty()) {
                // Each option is paired by position with a child of submittedQuestionOptions. If
                // the layout has fewer children, getChildAt gives null, the cast fails, and the
                // catch only logs it, so that option stays unfilled.
                options.forEachIndexed { index, option ->
                    try {
                        val optionView = view.findViewById<LinearLayout>(R.id.submittedQuestionOptions)
                            .getChildAt(index) as TextView
                        optionView.text = option.text
                        // The correct option always gets a check. The selected option gets a check
                        // if it is correct and a close icon otherwise. Example: answer key at
                        // index 1 and selection at index 2 gives option b a check and option c a
                        // close icon.
                        if(option.id == question.answerKey?.id) {
                            optionView.setCompoundDrawablesWithIntrinsicBounds(
                                getOptionIcon(index), 0,
                                R.drawable.ic_check_white_24dp, 0
                            )
                        }
                        if(option.id == question.evaluation?.selectedOptionId) {
                            if(option.id == question.answerKey?.id) {
                                optionView.setCompoundDrawablesWithIntrinsicBounds(
                                    getOptionIcon(index), 0,
                                    R.drawable.ic_check_white_24dp, 0
                                )
                            } else {
                                optionView.setCompoundDrawablesWithIntrinsicBounds(
                                    getOptionIcon(index), 0,
                                    R.drawable.ic_close_white_24dp, 0
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
        } else {
            // The typed answer text is shown in lblOption1; without one all four labels are hidden.
            if(question.evaluation?.answerText?.isNullOrEmpty() == false) {
                val lblOption1 = view.findViewById<TextView>(R.id.lblOption1)
                ViewUtils.setVisibility(lblOption1, View.VISIBLE)
                lblOption1.text = question.evaluation?.answerText
            } else view.findViewById<TextView>(R.id.lblOption1).hide()
            view.findViewById<TextView>(R.id.lblOption2).hide()
            view.findViewById<TextView>(R.id.lblOption3).hide()
            view.findViewById<TextView>(R.id.lblOption4).hide()
        }

        val attachmentPath = question.evaluation?.attachmentPath
        val attachmentView = view.findViewById<Chip>(R.id.submittedAttachmentChip)
        // The chip is shown only when both the attachment path and name are non-empty. The !! in
        // the click handler relies on that, since a hidden chip cannot be clicked.
        if(!attachmentPath.isNullOrEmpty()) {
            if(!question.evaluation?.attachmentName.isNullOrEmpty()) {
                attachmentView.show()
            } else {
                attachmentView.hide()
            }
        } else {
            attachmentView.hide()
        }
        attachmentView.setOnClickListener {
            val ctx = context!!
            with(question.evaluation!!) {
                startActivity(AttachmentViewerActivity.newIntent(ctx,
                    this.attachmentPath!!, attachmentName!!, ""))
            }
        }

        val questionAttachment = view.findViewById<MaterialButton>(R.id.btnQuestionAttachment)
        // Same rule as the answer chip: the button is visible only with both a path and a name,
        // and the click handler checks both again before opening the viewer.
        if(!question.questionAttachmentPath.isNullOrEmpty()) {
            if(!question.questionAttachmentName.isNullOrEmpty()) {
                questionAttachment.show()
            } else {
                questionAttachment.hide()
            }
        } else {
            questionAttachment.hide()
        }
        questionAttachment.setOnClickListener {
            if(!question.questionAttachmentPath.isNullOrEmpty()) {
                if(!question.questionAttachmentName.isNullOrEmpty()) {
                    startActivity(AttachmentViewerActivity.newIntent(context!!,
                        question.questionAttachmentPath!!, question.questionAttachmentName!!,
                        ""))
                }
            }
        }


        view.findViewById<MaterialButton>(R.id.btnSubmitMarksAndRemarks)
            .setOnClickListener {
                // A question id of 0 sends an AssessmentFeedback object. Any other id sends a
                // MarksUpdateRequest serialized to a JSON string and wrapped in MarksUpdateBody.
                if(question.id == 0L) {
                    // toIntOrNull accepts only whole numbers: "7" becomes 7, while "7.5" or an
                    // empty field gives null and triggers the toast instead of a request.
                    val marksObtained = ViewUtils.getText(view.findViewById<EditText>(R.id.txtMarksObtained))
                        .toIntOrNull()
                    if (marksObtained == null) {
                        showToast("Please enter valid marks before submitting")
                    } else {
                        val remarks = ViewUtils.getText(view.findViewById<EditText>(R.id.txtTeacherRemarks))
                        val questionFeedback = AssessmentFeedback(marksObtained, remarks)
                        // Nothing is sent while offline; the user only sees the no-internet
                        // message.
                        if (context!!.isNetworkAvailable()) {
                            assessmentViewModel.submitQuestionFeedback (
                                studentId, assessmentId, questionFeedback
                            )
                        } else {
                            showToast(R.string.err_no_internet)
                        }
                    }
                } else {
                    val marksObtained = ViewUtils.getText(view.findViewById<EditText>(R.id.txtMarksObtained))
                        .toIntOrNull()
                    if (marksObtained == null) {
                        showToast("Please enter valid marks before submitting")
                    } else {
                        if (context!!.isNetworkAvailable()) {
                            val updateRequest = toJson(
                                MarksUpdateRequest().apply {
                                    marks = marksObtained
                                    // toInt narrows the Long id to Int by keeping its low 32 bits.
                                    questionId = question.id.toInt()
                                    remarks =
                                        ViewUtils.getText(view.findViewById<EditText>(R.id.txtTeacherRemarks))
                                }
                            )
                            assessmentViewModel.submitMarksUpdate (
                                studentId, assessmentId, MarksUpdateBody().apply {
                                    this.request = updateRequest
                                }
                            )
                        } else {
                            showToast(R.string.err_no_internet)
                        }
                    }
                }
            }

        // For students, the fields are disabled and the marks card is hidden, so they can see
        // their evaluation but not edit it.
        if(userRole == UserRole.STUDENT.id) {
            view.findViewById<EditText>(R.id.txtMarksObtained).isEnabled = false
            view.findViewById<EditText>(R.id.txtTeacherRemarks).isEnabled = false
            view.findViewById<MaterialCardView>(R.id.cardMarksRemarks).hide()
            view.findViewById<EditText>(R.id.txtMarksObtained).setText("Marks obtained")
            view.findViewById<EditText>(R.id.txtTeacherRemarks).hint = "Teacher remarks"
        }
        // This runs after the student branch, so the stored marks replace the placeholder text set
        // there. A null mark becomes an empty string, and a mark of 8 becomes "8".
        with(view.findViewById<EditText>(R.id.txtMarksObtained)) {
            setText((question.evaluation?.marks ?: "").toString())
        }
        with(view.findViewById<EditText>(R.id.txtTeacherRemarks)) {
            setText(question.evaluation?.remarks ?: "")
        }
		// activity is null once the fragment is detached, so the keyboard is requested only while
		// it is attached.
		activity?.let {
			ViewUtils.showKeyboard(it, view.findViewById<EditText>(R.id.txtMarksObtained))
        }
    }

    @DrawableRes
    fun getOptionIcon(index: Int): Int {
        return when(index) {
            0 -> R.drawable.ic_option_a_white_24dp
            1 -> R.drawable.ic_option_b_white_24dp
            2 -> R.drawable.ic_option_c_white_24dp
            3 -> R.drawable.ic_option_d_white_24dp
            else -> 0
        }
    }

    companion object {
        /**
         * These bundle keys must match the ones used by whatever builds this fragment's arguments,
         * or onCreate fails on the !! reads.
         */
        private const val ARGS_QUESTION = "question"
        private const val ARGS_ASSESSMENT_ID = "assessment_Id"
        private const val ARGS_STUDENT_ID = "student_Id"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
