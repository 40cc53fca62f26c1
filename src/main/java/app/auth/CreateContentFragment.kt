/*
 * Builds a course topic's content from a name plus one attachment. A drive or YouTube link sets
 * attachmentType 1. A recording, a picked file or audio picked from storage goes through
 * setAttachment and sets 3. Closing the chip resets everything. On create, a non-empty path goes
 * to uploadAttachment: a link is sent at once, while a local file is enqueued for upload with the
 * screen locked. An empty path first asks for confirmation. createContent assembles the
 * ContentSummary from the arguments and the session, and createContentOutcome reports the result.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import api.model.content.ContentSummary
import app.attachment.getAttachmentLabel
import app.attachment.getFileIconRes
import app.base.BaseFragment
import app.course.CourseViewModel
import app.session.SessionUtils
import app.util.hide
import app.util.show
import app.util.toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import com.brasaren.language.ui.user.User.UserRole
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.io.File

/**
 * Adds one content (name + attachment or link) to a course topic. A local file is uploaded first
 * (UploadAssignmentAttachmentService); the host passes the uploaded URL back to [createContent].
 */
class CreateContentFragment : BaseFragment<CourseViewModel>() {
    override fun getLayout() = R.layout.fragment_create_library_content
    override fun getMenu() = 0

    /**
     * Holds a local file path or, for links, the text read from the link field at click time.
     */
    private var filePath: String? = null
    /**
     * Holds "drive", "youtube", "audio" or a picked file's extension; it becomes the content file
     * type.
     */
    private var mediaType: String? = null
    // 1: drive/youtube link, 3: local file to upload
    private var attachmentType = 0
    /**
     * Non-null only between startRecording and stopRecording or onDestroyView.
     */
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the outcome LiveData ends with it.
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = "Create Content"
        // Subject and topic inputs are hidden; createContent reads the course and topic ids from
        // the arguments instead.
        view.findViewById<View>(R.id.inputLibContentSubject).hide()
        view.findViewById<View>(R.id.inputLibContentTopic).hide()
        // Every outcome ends the progress, and any status other than "success", including a null
        // outcome, shows the generic error.
        mViewModel.createContentOutcome.observe(viewLifecycleOwner, Observer {
            isProcessing(false)
            if (it?.attributes?.status == "success") {
                toast(R.string.msg_content_created)
                activity?.onBackPressed()
            } else toast(R.string.err_something_wrong)
        })
        view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo).setOnCloseIconClickListener {
            // Resetting all three fields sends the next create click to the no-attachment
            // confirmation.
            filePath = null
            mediaType = null
            attachmentType = 0
            it.hide()
        }
        view.findViewById<ImageButton>(R.id.imgBtnAudio).setOnClickListener {
            MaterialDialog(requireContext()).show {
                listItems(R.array.audio_choose_options) { dialog, index, text -> AudioPermissionHandler(this@CreateContentFragment)(dialog, index, text.toString()) }
            }
        }
        view.findViewById<ImageButton>(R.id.imgBtnStopAudio).setOnClickListener { stopRecording() }
        view.findViewById<ImageButton>(R.id.imgBtnAttachFile).setOnClickListener { openFilePicker() }
        view.findViewById<ImageButton>(R.id.imgBtnDrive).setOnClickListener { showLink("drive", "Please paste here your google drive link...") }
        view.findViewById<ImageButton>(R.id.imgBtnYoutube).setOnClickListener { showLink("youtube", "Please paste here your youtube link...") }
        view.findViewById<MaterialButton>(R.id.btnCreateContent).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.txtContentName)
            // The link is read and trimmed only at click time. An empty field leaves filePath as
            // "", which also leads to the confirmation dialog.
            if (attachmentType == 1) filePath = view.findViewById<EditText>(R.id.txtLink).text.toString().trim()
            when {
                name.text.isNullOrBlank() -> name.error = "Content name cannot be empty"
                // A recording that never produced a file leaves filePath null with type 3, so it
                // also falls to the confirmation.
                !filePath.isNullOrEmpty() -> uploadAttachment(attachmentType)
                else -> MaterialDialog(requireContext()).show {
                    title(text = "No attachment?")
                    message(text = "Are you sure you want to create without any attachment ?")
                    positiveButton(text = "Yes", click = DismissAndRequestAction(this@CreateContentFragment))
                    negativeButton(text = "Cancel", click = DismissDialogAction)
                }
            }
        }
    }

    /** 1 sends the link, 2 sends no attachment, 3 uploads the local file first. */
    fun uploadAttachment(state: Int) {
        // From the create button this runs only with a non-empty filePath, which the !! calls rely
        // on. "no_data" marks content with no attachment.
        when (state) {
            1 -> createContent(filePath!!)
            2 -> createContent("no_data")
            else -> {
                val view = requireView()
                // Disables the name and chip and hides every attachment and create button, so the
                // attachment can't change while the upload runs.
                listOf(R.id.txtContentName, R.id.chipLibContentAttachmentInfo).forEach { view.findViewById<View>(it).isEnabled = false }
                view.findViewById<View>(R.id.lblCreatingContentMessage).show()
                listOf(R.id.btnCreateContent, R.id.imgBtnDrive, R.id.imgBtnYoutube, R.id.imgBtnCamera, R.id.imgBtnAttachFile, R.id.imgBtnAudio)
                    .forEach { view.findViewById<View>(it).hide() }
                // Uploads with the "Create" mode and the teacher role; createContent is not called
                // here.
                UploadAssignmentAttachmentService.enqueueUpload(requireContext(), "Create", UserRole.TEACHER, filePath!!)
            }
        }
    }

    fun createContent(fileURL: String) {
        // The outcome observer turns this progress off again.
        isProcessing(true)
        val args = requireArguments()
        mViewModel.createContent(ContentSummary().apply {
            // Bundle.getLong yields 0 when a key is absent, so a missing course or topic id is
            // sent as 0.
            courseId = args.getLong("com.brasaren.language.ui.mycourse.CreateContentFragment:COURSE_ID")
            topicId = args.getLong("com.brasaren.language.ui.mycourse.CreateContentFragment:TOPIC_ID")
            teacherId = SessionUtils.getUserId(requireContext()).toLong()
            contentName = requireView().findViewById<EditText>(R.id.txtContentName).text.toString().trim()
            contentFilepath = fileURL
            // For example, a PDF picked from storage sends "pdf", a YouTube link sends "youtube",
            // and "no_data" sends an empty type.
            contentFiletype = if (fileURL == "no_data") "" else mediaType
        })
    }

    fun startRecording() {
        val view = requireView()
        view.findViewById<View>(R.id.mic_indicator).show()
        view.findViewById<View>(R.id.imgBtnStopAudio).show()
        view.findViewById<View>(R.id.imgBtnAudio).hide()
        // Creates a unique .amr file in the app's external music directory. If that directory is
        // unavailable, createTempFile falls back to the default temp directory.
        audioFile = File.createTempFile("audio", ".amr", requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC))
        // MediaRecorder requires this order: source, then format, then encoder and output file,
        // then prepare before start. AMR_NB is used for both format and encoder to match the .amr
        // name.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(audioFile!!.absolutePath)
            prepare()
            start()
        }
    }

    private fun stopRecording() {
        // Does nothing when no recording runs; nulling the field keeps onDestroyView from
        // releasing it again.
        recorder?.run { stop(); release() }
        recorder = null
        val view = requireView()
        view.findViewById<View>(R.id.mic_indicator).hide()
        view.findViewById<View>(R.id.imgBtnStopAudio).hide()
        view.findViewById<View>(R.id.imgBtnAudio).show()
        // The finished recording becomes a type-3 attachment, so create uploads it.
        setAttachment(audioFile?.path, "audio")
    }

    private fun showLink(type: String, hint: String) {
        // filePath is not touched here; the create click overwrites it with the link text.
        attachmentType = 1
        mediaType = type
        requireView().findViewById<View>(R.id.ll_link).show()
        requireView().findViewById<EditText>(R.id.txtLink).hint = hint
        requireView().findViewById<View>(R.id.chipLibContentAttachmentInfo).hide()
    }

    private fun setAttachment(path: String?, type: String) {
        filePath = path
        mediaType = type
        // Hides the link row, since a type-3 attachment ignores the link field.
        attachmentType = 3
        val chip = requireView().findViewById<Chip>(R.id.chipLibContentAttachmentInfo)
        chip.setChipIconResource(getFileIconRes(type))
        chip.text = getAttachmentLabel(type)
        chip.show()
        requireView().findViewById<View>(R.id.ll_link).hide()
    }

    private fun openFilePicker() {
        val properties = DialogProperties().apply {
            // Allows only a single file to be chosen, starting from the picker's default
            // directory.
            selection_mode = DialogConfigs.SINGLE_MODE
            selection_type = DialogConfigs.FILE_SELECT
            root = File(DialogConfigs.DEFAULT_DIR)
        }
        FilePickerDialog(activity, properties, R.style.sdcardTheme).apply {
            setTitle("Select a File")
            setDialogSelectionListener { files ->
                val path = files[0]
                // Takes the extension of the file URI as the type; for example,
                // /sdcard/Docs/notes.pdf gives "pdf".
                setAttachment(path, MimeTypeMap.getFileExtensionFromUrl(File(path).toURI().toString()))
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5005: audio picked from storage (AudioPermissionHandler)
        val uri = data?.data
        // Reacts only to request 5005 with RESULT_OK and a Uri; the resolved path may still be
        // null.
        if (requestCode == 5005 && resultCode == Activity.RESULT_OK && uri != null)
            setAttachment(app.attachment.FilePathUtils.getPath(requireContext(), uri), "audio")
    }

    override fun onDestroyView() {
        // Releases the microphone if the view goes away mid-recording, without calling stop first.
        recorder?.release()
        recorder = null
        super.onDestroyView()
    }

    override fun isProcessing(isLoading: Boolean) {
        // Returns quietly once the view is gone, because outcomes can arrive after onDestroyView.
        val progress = view?.findViewById<View>(R.id.commonHorizontalProgress) ?: return
        if (isLoading) progress.show() else progress.hide()
    }
}
