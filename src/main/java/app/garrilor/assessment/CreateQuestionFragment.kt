/*
 * Collects a new question for an existing assessment and submits it through the view model.
 * onCreate reads the assessment type and assessment from the arguments, and onViewCreated lays out
 * the form by comparing the type's name. "Multiple Choice Question" gets four option fields and a
 * correct-option picker; any other name gets one written answer field plus an answer attachment.
 * Attachments come from the image chooser dialog, either by camera (request 9009) or gallery
 * (request 2002). Missing permissions are requested first (codes 29 and 30), and
 * onRequestPermissionsResult resumes the same action once they are granted. submit validates the
 * fields in order and sends a single-question AssessmentRequest.
 */
package app.garrilor.assessment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import app.base.BaseFragment2
import app.library.data.Assessment
import app.util.hide as gone
import app.util.isTextEmpty
import app.util.setDrawableStart as setStartDrawable
import app.util.textString as textValue
import app.util.toast
import app.util.toast as toastRes
import app.util.show as visible
import app.attachment.BitmapUtils
import app.session.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream

class CreateQuestionFragment : BaseFragment2() {

    /**
     * Answer attachment for short-answer questions; only a camera result outside multiple-choice
     * mode sets it, and only the short-answer branch of submit reads it.
     */
    private var optionAttachmentPath: String? = null
    /**
     * Question attachment, set by a camera result in multiple-choice mode or by any gallery pick;
     * both submit branches send it.
     */
    private var questionAttachmentPath: String? = null

    /**
     * Temp file created in openCamera that the camera app writes into; read back when request 9009
     * returns. The close icon on either chip also nulls it.
     */
    private var photoFile: File? = null
    /**
     * Holds the picked item's label text exactly ("Option A" to "Option D"), which submit's when
     * maps back to a field.
     */
    private var selectedOption: String? = null
    private var correctAnswer: Question.Answer? = null
    /**
     * Both lateinit fields are only assigned when arguments exist; without them, onStart's access
     * throws.
     */
    private lateinit var assessment: Assessment
    private lateinit var assessmentType: AssessmentType

    /**
     * Built lazily on first show, so the fragment must be attached to an activity by then; the
     * same dialog is reused afterwards.
     */
    private val imageChooserDialog: MaterialDialog by lazy {
        val context = activity!!
        MaterialDialog(context).apply {
            title(R.string.dialog_title_image_chooser)
            // With waitForPositiveButton = false, tapping an item runs this callback at once. The
            // dialog never decides where the image ends up; onActivityResult does.
            listItems(R.array.image_choose_options, waitForPositiveButton = false) { _, index, _ ->
                when (index) {
                    // Item 0 is the camera. If permission is missing, request code 29 lets
                    // onRequestPermissionsResult call openCamera after the grant.
                    0 -> {
                        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.CAMERA)) {
                            openCamera()
                        } else {
                            requestPermissions(arrayOf(Manifest.permission.CAMERA), 29)
                        }
                    }
                    // Item 1 is the gallery picker, returning under 2002. Code 30 resumes the pick
                    // after a storage grant.
                    1 -> {
                        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2002)
                        } else {
                            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 30)
                        }

                    }
                }
            }
            negativeButton(R.string.cancel) { dialog ->
                dialog.dismiss()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_create_question
    }

    override fun getMenu(): Int {
        return 0
    }

    private val assessmentViewModel: AssessmentQViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both parcelables are required; the !! throws if either key is absent.
        arguments?.let {
            assessmentType = it.getParcelable<AssessmentType>("assessment_type")!!
            assessment = it.getParcelable<Assessment>("assessment")!!
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle(assessmentType.name)
    }


    /**
     * The chosen item's text is stored verbatim, so the labels here must match the strings in
     * submit's when.
     */
    private val chooseAnswerDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(text = "Choose correct option")
            listItems(items = listOf("Option A", "Option B", "Option C", "Option D"), waitForPositiveButton = false
            ) { _, _, text ->
                selectedOption = text.toString()
                requireView().findViewById<TextView>(R.id.lblSelectedOption).text = text
            }

            negativeButton(R.string.cancel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An exact string match picks the mode; any other type name, including a differently
        // spelled one, gets the short-answer layout.
        if (assessmentType.name == "Multiple Choice Question") {
            // adjust text for multiple choice option
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setText(R.string.select_correct_option)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setOnClickListener {
                chooseAnswerDialog.show()
            }
        } else {
            // short answer written
            requireView().findViewById<EditText>(R.id.txtOption1).setStartDrawable(0)
            requireView().findViewById<EditText>(R.id.txtOption1).apply {
                setMaxLines(5)
            }
            requireView().findViewById<EditText>(R.id.txtOption2).gone()
            requireView().findViewById<EditText>(R.id.txtOption3).gone()
            requireView().findViewById<EditText>(R.id.txtOption4).gone()

            // In this mode the label opens the attachment chooser instead of the correct-option
            // picker.
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setStartDrawable(R.drawable.ic_attach_file_white_24dp)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setText(R.string.select_option_attachment)
            requireView().findViewById<TextView>(R.id.lblSelectedOption).setOnClickListener {
                imageChooserDialog.show()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnAddQuestion).setOnClickListener {
            submit()
        }

        // This button and the short-answer label open the same dialog, so they share the same
        // result routing.
        requireView().findViewById<MaterialButton>(R.id.btnAddQAttachment).setOnClickListener {
            imageChooserDialog.show()
        }

        // Opens the viewer only when a path is recorded; a tap on a chip with no path does
        // nothing.
        requireView().findViewById<Chip>(R.id.optionAttachmentChip).setOnClickListener {
            if (!this@CreateQuestionFragment.optionAttachmentPath.isNullOrEmpty()) {
                startActivity(AttachmentViewerActivity.createIntent(context!!, optionAttachmentPath!!, "image/*", ""))
            }
        }

        // Removing only forgets the path and photoFile; the saved image file is left in place.
        requireView().findViewById<Chip>(R.id.optionAttachmentChip).setOnCloseIconClickListener {
            optionAttachmentPath = null
            photoFile = null
            requireView().findViewById<Chip>(R.id.optionAttachmentChip).gone()
            this@CreateQuestionFragment.toast("Option attachment removed")
        }

        requireView().findViewById<Chip>(R.id.questionAttachmentChip).setOnClickListener {
            if (!this@CreateQuestionFragment.questionAttachmentPath.isNullOrEmpty()) {
                startActivity(AttachmentViewerActivity.createIntent(context!!, questionAttachmentPath!!, "image/*", ""))
            }
        }

        requireView().findViewById<Chip>(R.id.questionAttachmentChip).setOnCloseIconClickListener {
            questionAttachmentPath = null
            photoFile = null
            requireView().findViewById<Chip>(R.id.questionAttachmentChip).gone()
            this@CreateQuestionFragment.toast("Question attachment removed")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results return early, so any previous attachment path stays as it
        // was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Camera result from openCamera. photoFile must still be set here, or the !! throws.
        if (requestCode == 9009) {
            // the image captured from camera has been stored in photoFile, convert to Bitmap, scale it to
            // acceptable size and write it back as JPEG
            val file = photoFile!!
            val isMcq = assessmentType.name == "Multiple Choice Question"
            // Reads the full-size capture, scales it, then overwrites the same file with the
            // scaled JPEG at quality 90.
            val bitmapScaled = BitmapUtils.getScaledBitmap(file.absolutePath)!!

            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                // Routing depends on mode. For example, a photo taken while writing a short answer
                // becomes optionAttachmentPath, while in multiple-choice mode it becomes
                // questionAttachmentPath.
                if (isMcq) questionAttachmentPath = file.path else optionAttachmentPath = file.path
            } catch (e: Exception) {
                // If writing fails, the matching path is cleared, so submit sends no attachment
                // for it.
                if (isMcq) questionAttachmentPath = null else optionAttachmentPath = null
                e.printStackTrace()
            } finally {
                // Closing in finally releases the stream whether or not compress succeeded.
                fos?.close()
            }

            // The chip is shown even when the write failed and the path is null; tapping it then
            // does nothing.
            requireView().findViewById<Chip>(if (isMcq) R.id.questionAttachmentChip else R.id.optionAttachmentChip).visible()
        } else if (requestCode == 2002 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImage: Uri? = data.data

            selectedImage?.let {
                // The timestamp only serves as the saved file's name.
                val name = System.currentTimeMillis().toString()
                val savedFileName = BitmapUtils.saveImageFromUri(activity!!, selectedImage, name)
                // Gallery picks always become the question attachment, whatever the assessment
                // type.
                questionAttachmentPath = savedFileName

                requireView().findViewById<Chip>(R.id.questionAttachmentChip).visible()
            }
        }
    }

    /**
     * Creates a uniquely named temp file in the app's external pictures directory and shares it
     * through FileProvider. The camera app writes the full image there instead of returning a
     * thumbnail.
     */
    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // resolveActivity returns null when no app handles image capture; then a toast shows and
        // no file is created.
        if (intent.resolveActivity(context!!.packageManager) != null) {
            // Create the File where the photo should go
            photoFile = File.createTempFile("JPEG_", ".jpg", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))

            val photoURI = FileProvider.getUriForFile(context!!,
                    "com.example.language.fileprovider",
                    photoFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(intent, 9009)

        } else {
            toastRes(R.string.err_no_camera)
        }
    }

    /**
     * Codes 29 and 30 match the requests made from the image chooser. verifyPermissions needs
     * every result granted, and a denial silently does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 29) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCamera()
            }
        } else if (requestCode == 30) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2002)
            }
        }
    }

    /**
     * Validation runs top to bottom: the first failing check shows a toast, often focuses the
     * field, and returns without sending anything.
     */
    private fun submit() {
        val txtQuestion = requireView().findViewById<EditText>(R.id.txtQuestion)

        if (txtQuestion.textValue().isEmpty()) {
            this@CreateQuestionFragment.toast("Question cannot be empty")
            requireView().findViewById<EditText>(R.id.txtQuestion).requestFocus()
            return
        }

        val type = assessmentType
        val rootView = requireView()
        if (type.name == "Multiple Choice Question") {
            // validate
            if (rootView.findViewById<EditText>(R.id.txtOption1).isTextEmpty()) {
                this@CreateQuestionFragment.toast("Option A is empty")
                requireView().findViewById<EditText>(R.id.txtOption1).requestFocus()
                return
            }

            if (rootView.findViewById<EditText>(R.id.txtOption2).isTextEmpty()) {
                this@CreateQuestionFragment.toast("Option B is empty")
                requireView().findViewById<EditText>(R.id.txtOption2).requestFocus()
                return
            }

            if (rootView.findViewById<EditText>(R.id.txtOption3).isTextEmpty()) {
                this@CreateQuestionFragment.toast("Option C is empty")
                requireView().findViewById<EditText>(R.id.txtOption3).requestFocus()
                return
            }

            if (rootView.findViewById<EditText>(R.id.txtOption4).isTextEmpty()) {
                this@CreateQuestionFragment.toast("Option D is empty")
                requireView().findViewById<EditText>(R.id.txtOption4).requestFocus()
                return
            }

            // Still null if the user never opened the correct-option picker.
            if (selectedOption == null) {
                this@CreateQuestionFragment.toast("Please choose correct option")
                return
            }

            // Maps the stored label to its field's current text. For example, "Option C" yields
            // txtOption3's text as the correct answer.
            val correctAnswer: String = when (selectedOption) {
                "Option A" -> rootView.findViewById<EditText>(R.id.txtOption1).textValue()
                "Option B" -> rootView.findViewById<EditText>(R.id.txtOption2).textValue()
                "Option C" -> rootView.findViewById<EditText>(R.id.txtOption3).textValue()
                "Option D" -> rootView.findViewById<EditText>(R.id.txtOption4).textValue()
                else -> throw RuntimeException("Invalid option selected: $selectedOption")
            }

            // The chosen option was already checked as non-empty above. This compares textValue(),
            // which may differ from the isTextEmpty() check used on the fields.
            if (correctAnswer.isEmpty()) {
                this@CreateQuestionFragment.toast("Please add option before you can set answer")
                return
            }

            // The answer text goes both into the constructor and into the answer property, and the
            // field is kept for the Question built next.
            this@CreateQuestionFragment.correctAnswer = Question.Answer(correctAnswer).apply {
                answer = correctAnswer
            }
            val question = Question(rootView.findViewById<EditText>(R.id.txtQuestion).textValue(),
                    type.id, arrayListOf(Question.Option(rootView.findViewById<EditText>(R.id.txtOption1).textValue()),
                    Question.Option(rootView.findViewById<EditText>(R.id.txtOption2).textValue()),
                    Question.Option(rootView.findViewById<EditText>(R.id.txtOption3).textValue()),
                    Question.Option(rootView.findViewById<EditText>(R.id.txtOption4).textValue())), this@CreateQuestionFragment.correctAnswer,
                    contentType = "image/*", questionAttachmentPath = this.questionAttachmentPath)
            // Both branches build the request the same way: the session user id, the assessment
            // id, a one-item question list, and the same fixed numbers.
            val request = AssessmentRequest(SessionUtils.getUserId(context!!), 74, assessment.id, listOf(question), 68)
            assessmentViewModel.addQuestion(request)
        } else {
            // short answer questions
            if (rootView.findViewById<EditText>(R.id.txtOption1).textValue().isEmpty() && optionAttachmentPath.isNullOrEmpty()) {
                this@CreateQuestionFragment.toast("Please provide your answer either by writing or uploading an attachment.")
                return
            }
            // The single option carries both the written text and the attachment path, and the
            // correct answer is that same text, possibly empty.
            val question = Question(rootView.findViewById<EditText>(R.id.txtQuestion).textValue(),
                    assessmentType.id, options = listOf(Question.Option(rootView.findViewById<EditText>(R.id.txtOption1).textValue(),
                    optionAttachmentPath, contentType = "image/*"
            )), correctAnswer = Question.Answer(rootView.findViewById<EditText>(R.id.txtOption1).textValue()), questionAttachmentPath = this.questionAttachmentPath
                    , contentType = "image/*")

            val request = AssessmentRequest(SessionUtils.getUserId(context!!), 74, assessment.id, listOf(question), 68)
            assessmentViewModel.addQuestion(request)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
