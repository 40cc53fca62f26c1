/*
 * Shows one assessment question and lets the user answer it, by picking one of the question's
 * options or by typing text, optionally with an image attachment, then submits the answer through
 * the view model. The question and assessment id come from fragment arguments read in onCreate, so
 * they exist before onViewCreated and onStart use them. Whether the user can answer, or only sees
 * the answer key, depends on getRole() returning "S1". The attachment path is set in
 * onActivityResult, cleared by the chip's close icon, and read when the chip is tapped and on
 * submit.
 */
package app.garrilor.assessment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.attachment.BitmapUtils
import app.base.BaseFragment2
import app.library.data.Assessment
import app.util.hide
import app.util.show
import app.util.toast as showToast
import app.util.textString as textValue
import app.session.getRole
import app.session.getUserId as sessionUserId
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileOutputStream

class AssessmentQuestionFragment : BaseFragment2() {
    private lateinit var question: Assessment.Question
    private lateinit var assessmentId: String
    /**
     * Set together when an option is tapped, so that the next tap can clear the check mark from
     * the previously chosen view.
     */
    private var selectedOption: Assessment.Question.QuestionOption? = null
    private var selectedOptionView: TextView? = null
    /**
     * Read with !! when a REQUEST_TAKE_PHOTO result arrives, so it must already point at the photo
     * file by then. The chip's close icon resets it to null.
     */
    var photoFile: File? = null
    /**
     * Holds the local path of the image to submit. It is null when no image is attached or when
     * re-saving a taken photo failed.
     */
    private var attachmentPath: String? = null
    /**
     * Resolved on first use, which happens in the submit handler, so the fragment is attached by
     * then.
     */
    private val userId by lazy { context!!.sessionUserId() }

    private val assessmentViewModel: AssessmentQViewModel by viewModel()
    /**
     * Built lazily on the first tap of the attachment button, when the activity exists. With
     * waitForPositiveButton false, the callback runs as soon as an item is tapped.
     */
    private val imageChooserDialog: MaterialDialog by lazy {
        MaterialDialog(activity!!).apply {
            title(R.string.dialog_title_image_chooser)
            listItems(
                R.array.image_choose_options,
                waitForPositiveButton = false,
                selection = ImageChooserCallback(this@AssessmentQuestionFragment)
            )

            negativeButton(R.string.cancel) { it.dismiss() }
        }
    }

    override fun getMenu(): Int {
        // Only "S1" gets the attachment menu; every other role gets 0.
        return if (activity!!.getRole() == "S1") {
            R.menu.menu_attachment
        } else {
            0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A taken photo is decoded and re-written in place as JPEG at quality 90. On success
        // attachmentPath becomes the file's path; if writing throws, it becomes null. The stream
        // is closed in both cases.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            val imagePath = photoFile!!.absolutePath
            val bitmap = BitmapUtils.decodeFile(imagePath)!!
            val file = photoFile!!

            var fos: FileOutputStream? = null
            attachmentPath = try {
                fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                file.path
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                fos?.close()
            }

            // The chip is shown even when re-saving failed and attachmentPath is null. In that
            // case tapping the chip does nothing.
            requireView().findViewById<Chip>(R.id.qAnswerAttachmentChip).show()
        } else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                intent?.data?.also {
                    attachmentPath = BitmapUtils.saveImage(
                        activity!!,
                        it,
                        System.currentTimeMillis().toString()
                    )
                    showToast("Image found: $attachmentPath")
                    requireView().findViewById<Chip>(R.id.qAnswerAttachmentChip).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments throw a RuntimeException, and a missing key fails on !!. Either way
        // the fragment never runs without a question and an assessment id.
        arguments?.let {
            question = it.getParcelable(ARG_Question)!!
            assessmentId = it.getString(ARG_ASSESSMENT_ID)!!
        } ?: throw RuntimeException("Invalid question")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_attachment -> {
                // The local path is used only when attachmentUrl is null. For example,
                // attachmentUrl "" with a local path set still picks "", which leads to the "No
                // attachment found" toast.
                val attachmentUrl = question.attachmentUrl ?: question.attachmentLocalPath
                if (attachmentUrl.isNullOrEmpty().not()) {
                    startActivity(
                        AttachmentViewerActivity.newIntent(
                            context!!,
                            attachmentUrl!!,
                            question.attachmentType ?: "",
                            ""
                        )
                    )
                } else {
                    showToast("No attachment found")
                }
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        title = question.title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.lblAssessmentQuestion).text = question.text

        if (question.hasOptions()) {
            try {
                view.findViewById<LinearLayout>(R.id.questionOptions).apply {

                    // Child index i is used as the option index. Any non-TextView child still uses
                    // up an index, and more children than options throws, which the catch below
                    // absorbs.
                    for (i in 0 until childCount) {
                        val childAt = getChildAt(i)
                        if (childAt is TextView) {
                            val option = question.options!![i]
                            childAt.text = option.text
                            if (activity!!.getRole() == "S1") {
                                // Options are clickable only for "S1". Other roles just see the
                                // option texts.
                                childAt.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Tapping the option that is already selected does
                                        // nothing, so an option cannot be deselected.
                                        if (selectedOption?.id != option.id) {
                                            // The check drawable goes into the right-hand slot.
                                            // compoundDrawables.first() keeps the existing left
                                            // drawable.
                                            childAt.setCompoundDrawablesWithIntrinsicBounds(
                                                childAt.compoundDrawables.first(),
                                                null,
                                                this@AssessmentQuestionFragment.context?.let {
                                                    ContextCompat.getDrawable(it, R.drawable.ic_check_white_24dp)
                                                },
                                                null
                                            )

                                            // Clears only the right-hand check mark of the
                                            // previous selection and keeps its left drawable.
                                            selectedOptionView?.setCompoundDrawablesWithIntrinsicBounds(
                                                selectedOptionView!!.compoundDrawables?.first(),
                                                null,
                                                null,
                                                null
                                            )
                                            this@AssessmentQuestionFragment.selectedOption = option
                                            selectedOptionView = childAt

                                        }
                                    }

                                })

                            }
                        }
                    }

                }
            } catch (e: Exception) {
                // binding of the options stops at the first one that fails
            }

        } else {
            view.findViewById<EditText>(R.id.txtQuestionAnswer).show()
            view.findViewById<LinearLayout>(R.id.questionOptions).hide()
        }

        view.findViewById<Chip>(R.id.qAnswerAttachmentChip).setOnClickListener {
            // Opens the answer's own attachment as an image. A null or empty path makes the tap do
            // nothing.
            attachmentPath?.takeIf { it.isNullOrEmpty().not() }?.let {
                startActivity(
                    AttachmentViewerActivity.newIntent(
                        context!!,
                        it,
                        "image/*",
                        ""
                    )
                )
            }
        }

        // Clears both the path and photoFile, so nothing is sent on submit and a stale photo file
        // is not reused.
        view.findViewById<Chip>(R.id.qAnswerAttachmentChip).setOnCloseIconClickListener {
            attachmentPath = null
            photoFile = null
            requireView().findViewById<Chip>(R.id.qAnswerAttachmentChip).hide()
            showToast("Attachment removed")
        }

        view.findViewById<MaterialButton>(R.id.btnAddQAttachment)
            .setOnClickListener {
                // "S1" picks an image to attach. Other roles view the question's attachmentUrl,
                // and unlike the menu action there is no fallback to the local path.
                if (activity!!.getRole() == "S1") {
                    imageChooserDialog.show()
                } else {
                    question.attachmentUrl?.takeIf { it.isNullOrEmpty().not() }?.let {
                        startActivity(
                            AttachmentViewerActivity.newIntent(
                                context!!,
                                it,
                                "image/*",
                                ""
                            )
                        )
                    } ?: kotlin.run { showToast("No attachment found") }
                }
            }
        if (activity!!.getRole() == "S1") {
            view.findViewById<MaterialButton>(R.id.btnSubmitQuestion).show()
            view.findViewById<TextView>(R.id.lblSelectedOption).hide()
        } else {
            view.findViewById<MaterialButton>(R.id.btnSubmitQuestion).hide()
            view.findViewById<TextView>(R.id.lblSelectedOption).show()
            // Non-"S1" roles see the answer key's text in place of a submit button.
            view.findViewById<TextView>(R.id.lblSelectedOption).text = question.answerKey?.text
        }
        view.findViewById<MaterialButton>(R.id.btnSubmitQuestion)
            .setOnClickListener {
                // Option questions need a selected option. Text questions are blocked only when
                // the answer field is visible, is empty and no attachment is set, so an image
                // alone is enough.
                if (question.hasOptions()) {
                    if (selectedOption == null) {
                        showToast("Please select correct option")
                        return@setOnClickListener
                    }
                } else {

                    if (requireView().findViewById<EditText>(R.id.txtQuestionAnswer).isVisible &&
                        requireView().findViewById<EditText>(R.id.txtQuestionAnswer)
                            .textValue().isEmpty() &&
                        attachmentPath.isNullOrEmpty()
                    ) {
                        showToast("Please provide your answer either by "
                                + "writing or uploading an attachment.")
                        return@setOnClickListener
                    }
                }

                val attachmentUrl = attachmentPath?.takeIf { it.isNullOrEmpty().not() }
                val attachmentType = attachmentUrl?.let { "image/*" }

                // The text is the selected option's text when there is one, otherwise the typed
                // answer. attachmentLocalPath passes attachmentPath as it is, even when it is
                // empty.
                val payload = Assessment.AnswerSubmission(
                    classId = "c",
                    answers = listOf(
                        Assessment.AnswerSubmission.AnswerDetail(
                            attachmentLocalPath = attachmentPath,
                            attachmentType = attachmentType,
                            optionId = selectedOption?.id,
                            text = selectedOption?.text
                                ?: requireView().findViewById<EditText>(R.id.txtQuestionAnswer)
                                    .textValue(),
                            questionId = question.id
                        )
                    )
                )

                // userId is converted to a string before it is passed along with the assessment id
                // and the single-answer payload.
                assessmentViewModel.submitAnswer(userId.toString(), assessmentId, payload)


            }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout() = R.layout.fragment_assessment_question

    companion object {
        private const val ARG_Question = "assessment_question"
        private const val ARG_ASSESSMENT_ID = "assessment_id"
        private const val REQUEST_TAKE_PHOTO = 1001
    }
}
