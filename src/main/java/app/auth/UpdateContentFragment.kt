/*
 * Edits an existing course content entry: it reads a MaterialContent from the fragment arguments,
 * shows its current attachment as a chip or its link in the link row, and lets the user replace it
 * with a camera photo, a recorded or picked audio file, a file from a picker dialog, or a drive or
 * youtube link. The pickers, permission callbacks and onActivityResult all write the same three
 * fields, filePath, mediaType and attachmentType. The submit button turns those fields into either
 * a direct view model update or a background upload. The view model's updateOutcome then drives
 * contentObserver, which ends the screen.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import app.attachment.BitmapUtils
import app.attachment.FilePathUtils
import app.attachment.getAttachmentLabel
import app.attachment.getFileIconRes
import app.course.CourseViewModel
import app.course.api.model.MaterialContent
import api.model.content.ContentSummary
import app.session.SessionUtils
import app.ui.base.BaseFragment3
import com.brasaren.language.ui.user.User.UserRole
import app.util.ViewUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import permissions.dispatcher.PermissionUtils
import okhttp3.ResponseBody

/**
 * mViewModel is created in onCreate, scoped to this fragment, so the updateOutcome observed in
 * onActivityCreated belongs to this fragment instance.
 */
class UpdateContentFragment: BaseFragment3<CourseViewModel>() {
    override val layout: Int get() = R.layout.fragment_create_library_content
    override val menu: Int get() = 0

    companion object

    /**
     * Resolved on first access, which is in updateContent; the fragment must still be attached
     * then, because context!! throws otherwise.
     */
    private val userId by lazy {
        SessionUtils.getUserId(context!!)
    }

    /**
     * Temporary file created in openCamera and handed to the camera app as its output; the 1001
     * result reads it back and rewrites it.
     */
    private var photoFile: File? = null
    /**
     * Created in startAudioRecording; the stop button copies its path into filePath.
     */
    private var audioFile: File? = null
    /**
     * The entry being edited, set once in onViewCreated; updateContent and the chip click
     * dereference it with !!.
     */
    private var content: MaterialContent? = null

    // 1: link or already uploaded attachment, 3: newly picked local file
    private var attachmentType = 0

    /**
     * For type 1 this is a link or the stored path, sent as is; for type 3 it is a local path that
     * gets uploaded.
     */
    private var filePath: String? = null
    /**
     * Sent as contentFiletype unless the path is "no_data"; it is also what showAttachmentInfo
     * receives to pick the chip icon and label.
     */
    private var mediaType: String? = null

    private lateinit var recorder: MediaRecorder
    /**
     * True only between a successful recorder.start() and a stop, so onDestroyView stops the
     * recorder only when one is actually running.
     */
    private var isRecording = false

    /**
     * state is always attachmentType at the call sites, which set it to 1 or 3 (0 before
     * onViewCreated runs).
     */
    private fun submitContent(state: Int) {
        when (state) {
            1 -> {
                isProcessing(true)
                // A type 1 submit with no path, as after the attachment chip is closed and the
                // no-attachment dialog is confirmed, sends the "no_data" marker.
                updateContent(filePath.takeUnless { it.isNullOrEmpty() } ?: "no_data")
            }
            // Ignores filePath entirely, so the entry is saved with no attachment and an empty
            // file type.
            2 -> {
                isProcessing(true)
                updateContent("no_data")
            }
            else -> {
                // Any other state, including 3, uploads the local file through
                // UploadAssignmentAttachmentService instead of calling updateContent here; the
                // progress bar shown here is hidden by contentObserver when updateOutcome emits.
                if (!filePath.isNullOrEmpty()){
                    isProcessing(true)
                    UploadAssignmentAttachmentService.enqueueUpload(context!!,"Update",UserRole.TEACHER,filePath!!)

                }else{
                    ViewUtils.showMessage(this,"selected file path is null or empty")
                }
            }
        }
    }

    override fun showMessage(stringId: Int) {
        ViewUtils.showMessage(this, stringId)
    }

    override fun isProcessing(processing: Boolean) {
        val progressView = requireView().findViewById<View>(R.id.commonHorizontalProgress)
        if(processing) ViewUtils.show(progressView) else ViewUtils.hide(progressView)

    }

    /**
     * Builds a ContentSummary from the edited name, the given path or key and mediaType, then asks
     * the view model to update the entry identified by content's contentId and courseId in the
     * session's institute; the outcome arrives through updateOutcome.
     */
    fun updateContent(awskey: String) {
        val summary = ContentSummary()
        summary.courseId = content?.topicId
        summary.teacherId = userId.toLong()
        summary.contentFilepath = awskey
        // For example, awskey "no_data" gives an empty file type, while a youtube link gives
        // "youtube" from mediaType.
        summary.contentFiletype = if(awskey == "no_data") "" else mediaType
        val txt = requireView().findViewById<AppCompatEditText>(R.id.txtContentName)
        summary.contentName = txt.text.toString()
        mViewModel.updateContent(content!!.contentId!!.toInt(),content!!.courseId!!.toInt(),
            SessionUtils.getInstituteId(activity!!),summary)


    }

    /**
     * Kept in a field so the very same instance can be removed and re-added in onActivityCreated;
     * each emission hides progress, shows a toast and navigates back.
     */
    private val contentObserver = Observer<ResponseBody> {
        isProcessing(false)
        Toast.makeText(context,"Content Updated Successfully",Toast.LENGTH_LONG).show()
        activity!!.onBackPressed()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first means a repeated onActivityCreated on this instance does not register the
        // observer a second time, which would repeat the toast and back press.
        mViewModel.updateOutcome.removeObserver(contentObserver)
        mViewModel.updateOutcome.observe(this, contentObserver)
    }

    /**
     * Leaving the screen mid-recording must stop and release the recorder so the microphone is
     * freed.
     */
    override fun onDestroyView() {
        if (isRecording) {
            isRecording = false
            try {
                // stop() throws a RuntimeException when no valid audio was captured yet, for
                // example right after start; swallowing it lets release() still run.
                recorder.stop()
            } catch (e: RuntimeException) {
            }
            recorder.release()
        }
        super.onDestroyView()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // photo taken with the camera
            if (requestCode == 1001) {
                // The captured image is decoded and written back over the same file as JPEG at
                // quality 90; decodeFile returning null throws here.
                val path = photoFile!!.absolutePath
                val bitmap = BitmapUtils.decodeFile(path)!!
                val file = photoFile!!

                // This local stays null if compression fails, so the field becomes null and submit
                // then goes through the no-attachment dialog.
                var filePath: String? = null
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    filePath = file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    fos?.close()
                }

                this.filePath = filePath
                this.mediaType = "image"
                showAttachmentInfo(this.mediaType!!)
                attachmentType = 3
            } else if (requestCode == 5005) {
                // audio picked from storage
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null){
                        val uri = data.data
                        if (uri != null) {
                            // The URI is resolved to a file system path so the upload can read it.
                            val path = FilePathUtils.getPath(context!!, uri)
                            filePath = path
                            ViewUtils.showMessage(this, "Audio found: $filePath")
                            // This is the resolver's MIME type, not one of the short names used
                            // elsewhere; getType can return null, and then the chip is given an
                            // empty string.
                            mediaType = context?.contentResolver?.getType(uri)
                            showAttachmentInfo(mediaType ?: "")
                            attachmentType = 3
                        }
                    }
                }
            } else if (requestCode == 3003) {
                // attachment picked through a content chooser
                if (data != null) {
                    // Unlike the camera and audio branches, attachmentType is left as it was, so
                    // submit follows whichever type was set before.
                    val uri = data.data
                    if (uri != null) {
                        filePath = FilePathUtils.getPath(context!!, uri)
                        ViewUtils.showMessage(this, filePath!!)
                        mediaType = context?.contentResolver?.getType(uri)
                        showAttachmentInfo(mediaType ?: "")
                    }
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }

    /**
     * The attachment item is consumed here without any further action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_attachment -> return true
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Each action resumes only if every requested permission was granted; a denial simply does
     * nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // camera
            57 -> {
                if (PermissionUtils.verifyPermissions(*grantResults))
                    openCamera()
            }
            // storage
            58 -> {
                if (PermissionUtils.verifyPermissions(*grantResults))
                    openFilePicker()
            }
            // audio recording
            59 ->{
                if (PermissionUtils.verifyPermissions(*grantResults))
                    startAudioRecording()
            }
            // audio picking
            56 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)){
                    // The picked audio comes back in onActivityResult under request code 5005.
                    val mediaIntent = Intent(Intent.ACTION_GET_CONTENT)
                    mediaIntent.type = "audio/*" //set mime type as per requirement
                    startActivityForResult(mediaIntent, 5005)
                }
            }
           }

    }


    override fun onStart() {
        super.onStart()
        title = "Create Content"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = "Update Content"
        hideHeaderAppIcon()
        // Subject and topic fields of the layout are hidden; updateContent never reads them.
        val fakeSubject = view.findViewById<TextInputEditText>(R.id.txtContentSubject)
        ViewUtils.hide(fakeSubject)
        val fakeTopic = view.findViewById<TextInputEditText>(R.id.txtContentTopic)
        ViewUtils.hide(fakeTopic)
        // gather args
        val args = arguments
        // The caller must store the MaterialContent under this exact key; without it content is
        // null and the !! checks below throw.
        content = args?.getParcelable("com.brasaren.language.ui.mycourse.CreateContentFragment:CONTENT")

        val txtName = view.findViewById<EditText>(R.id.txtContentName)
        txtName.setText(content?.contentName)
        // Missing parts count as empty, so filePath is empty when both parts are missing.
        filePath = (content?.contentFilepath ?: "") + (content?.contentFilename ?: "")
        // The stored file type is matched case-insensitively, drive before youtube, so a type
        // containing both counts as drive. Every branch sets attachmentType to 1, so an unchanged
        // attachment is resubmitted by its stored path with no upload.
        if (content!!.contentFiletype!!.contains("drive", true)){
            attachmentType = 1
            mediaType = "drive"
            ViewUtils.show(view.findViewById<LinearLayout>(R.id.ll_link))
            val txtLink = view.findViewById<EditText>(R.id.txtLink)
            // The stored link is shown only as a hint; if the field stays empty, submit keeps
            // filePath from the stored path.
            txtLink.hint = (content?.contentFilepath ?: "") + (content?.contentFilename ?: "")
            ViewUtils.hide(view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo))
        }else if (content!!.contentFiletype!!.contains("youtube",true)){
            attachmentType = 1
            mediaType = "youtube"
            ViewUtils.show(view.findViewById<LinearLayout>(R.id.ll_link))
            val txtLink = view.findViewById<EditText>(R.id.txtLink)
            txtLink.hint = (content?.contentFilepath ?: "") + (content?.contentFilename ?: "")
            ViewUtils.hide(view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo))
        }else{
            attachmentType = 1
            // Any other stored type is a file, shown as the chip with the stored type choosing
            // icon and label.
            showAttachmentInfo(content?.contentFiletype!!)
        }


        // remove the attachment
        view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo)
            .setOnCloseIconClickListener {
                // attachmentType is kept, so after closing, submit takes the no-attachment path
                // for the current type.
                photoFile = null
                filePath = null
                mediaType = null
                ViewUtils.hide(view.findViewById(R.id.chipLibContentAttachmentInfo))
                ViewUtils.showMessage(this, "File removed")
            }

        // camera action
        view.findViewById<ImageButton>(R.id.imgBtnCamera).setOnClickListener {
            // Cleared before the camera opens; a successful photo result sets it to "image".
            mediaType = ""
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *PermissionGroups.CAMERA))
                openCamera()
            else
                requestPermissions(PermissionGroups.CAMERA, 57)
            // Hides the link row so a pasted link is not shown alongside the photo.
            ViewUtils.hide(view.findViewById(R.id.ll_link))
        }

        view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo).setOnClickListener {
            // Opens the viewer only for a stored http or https path, using the stored content
            // values rather than a newly picked filePath.
            if (content!!.contentFilepath!!.contains("http://") || content!!.contentFilepath!!.contains("https://")){
                activity?.let {
                    val contentUrl = content!!.contentFilepath!!
                    val fileName = content!!.contentFilename!!
                    it.startActivity(
                        AttachmentViewerActivity.newIntent(activity!!, contentUrl, fileName, "")
                    )
                }
            }
        }

        view.findViewById<ImageButton>(R.id.imgBtnStopAudio)
            .setOnClickListener {
                ViewUtils.showMessage(this, "Recording Stop....")
                // After stopping, the recorded file becomes the type 3 attachment, so submit
                // uploads it.
                recorder.stop()
                recorder.release()
                isRecording = false

                ViewUtils.hide(view.findViewById<AVLoadingIndicatorView>(R.id.mic_indicator))
                ViewUtils.hide(view.findViewById<ImageButton>(R.id.imgBtnStopAudio))
                ViewUtils.show(view.findViewById<ImageButton>(R.id.imgBtnAudio))
                filePath = audioFile?.path
                mediaType = "audio"
                attachmentType = 3
                showAttachmentInfo(mediaType!!)
            }

        view.findViewById<ImageButton>(R.id.imgBtnAudio)
            .setOnClickListener {
                // Recording starts directly when the audio permission group is held; otherwise the
                // 59 result starts it.
                if (PermissionUtils.hasSelfPermissions(requireActivity(), *PermissionGroups.AUDIO))
                    startAudioRecording()
                else
                    requestPermissions(PermissionGroups.AUDIO, 59)
            }

        // storage action
        view.findViewById<ImageButton>(R.id.imgBtnAttachFile).setOnClickListener {
            // The file picker opens directly with storage permission; otherwise the 58 result
            // opens it.
            if (PermissionUtils.hasSelfPermissions(requireActivity(), *PermissionGroups.STORAGE))
                openFilePicker()
            else
                requestPermissions(PermissionGroups.STORAGE, 58)
            ViewUtils.hide(view.findViewById(R.id.ll_link))
        }

        // drive link action
        view.findViewById<ImageButton>(R.id.imgBtnDrive)
            .setOnClickListener {
                // filePath is not cleared here; submit replaces it with the pasted link, but an
                // empty link field submits the previous path with mediaType "drive".
                attachmentType = 1
                mediaType = "drive"
                ViewUtils.show(view.findViewById(R.id.ll_link))
                val txtLink = view.findViewById<EditText>(R.id.txtLink)
                txtLink.hint = "Please paste here your google drive link..."
                ViewUtils.hide(view.findViewById(R.id.chipLibContentAttachmentInfo))
            }

        // youtube link action
        view.findViewById<ImageButton>(R.id.imgBtnYoutube).setOnClickListener {
            // Same flow as the drive button, with mediaType "youtube".
            attachmentType = 1
            mediaType = "youtube"
            ViewUtils.show(view.findViewById(R.id.ll_link))
            val txtLink = view.findViewById<EditText>(R.id.txtLink)
            txtLink.hint = "Please paste here your youtube link..."
            ViewUtils.hide(view.findViewById(R.id.chipLibContentAttachmentInfo))
        }

        view.findViewById<MaterialButton>(R.id.btnCreateContent).text = "Update"

        // submit button
        view.findViewById<MaterialButton>(R.id.btnCreateContent).setOnClickListener {

            // Copies a non-empty link into filePath before validation, so a link counts as the
            // attachment path.
            if (attachmentType == 1){
                val txtLink = view.findViewById<EditText>(R.id.txtLink)
                if (!ViewUtils.isEmpty(txtLink)){
                    filePath = view.findViewById<EditText>(R.id.txtLink).text.toString()
                }
            }

            // The name check runs first; with an empty name nothing is submitted, whatever the
            // attachment.
            if (view.findViewById<TextInputEditText>(R.id.txtContentName).text.isNullOrEmpty()){
                ViewUtils.showMessage(this,"Content name cannot be empty")
                view.findViewById<TextInputEditText>(R.id.txtContentName).requestFocus()
            }else{
                if (!filePath.isNullOrEmpty()) {
                    submitContent(attachmentType)
                }else{
                    // An empty path still lets the user submit after confirming; type 1 then sends
                    // the "no_data" marker and type 3 reaches the branch that needs a path.
                    val dialog = MaterialDialog(context!!)
                    dialog.title(text = "No attachment?")
                    dialog.message(text = "Are you sure you want to create without any attachment ?")
                    dialog.positiveButton(text = "Yes") {
                        submitContent(attachmentType)
                    }

                    dialog.negativeButton(text = "Cancel")
                    dialog.show()
                }
            }

        }
    }

    /**
     * The camera is launched only when some app can handle the capture intent; the FileProvider
     * authority has to match the one the app declares for this directory.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
            // The file lives in the app's external pictures directory and must exist before the
            // camera writes into it through the content URI.
            photoFile = File.createTempFile("JPEG_", ".jpg", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            val photoURI = FileProvider.getUriForFile(context!!, "com.brasaren.language.fileprovider", photoFile!!)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, 1001)
        } else
            ViewUtils.showMessage(this, R.string.err_no_camera)
    }

    /**
     * Despite the parameter name, callers pass a media type such as "image" or "audio";
     * getFileIconRes and getAttachmentLabel derive the icon and text from it.
     */
    private fun showAttachmentInfo(filePath: String) {
        val attachmentInfo = requireView().findViewById<Chip>(R.id.chipLibContentAttachmentInfo)
        attachmentInfo.setChipIconResource(getFileIconRes(filePath))
        attachmentInfo.text = getAttachmentLabel(filePath)
        ViewUtils.show(requireView().findViewById<Chip>(R.id.chipLibContentAttachmentInfo))
        // Showing the chip hides the link row, so only one kind of attachment is visible at a
        // time.
        ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.ll_link))
    }

    private fun openFilePicker() {

        val properties = DialogProperties()
        // Single selection mode makes files[0] the one chosen path.
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.FILE_SELECT
        properties.root = File("/mnt")
        properties.error_dir = File("/mnt")

        properties.offset = File("/mnt")
        // No extension filter is set, so any file under /mnt can be chosen.
        properties.extensions = null

        val filePickerDialog = FilePickerDialog(activity, properties, R.style.sdcardTheme)
        filePickerDialog.setTitle("Select a File")

        filePickerDialog.setDialogSelectionListener { files ->
            ViewUtils.showMessage(this, files[0])
            filePath = files[0]
            // Set only once a file is chosen, so dismissing the dialog keeps the earlier choice.
            attachmentType = 3
            ViewUtils.showMessage(this, filePath!!)
            val uri = Uri.fromFile(File(filePath))
            // For example "notes.docx" gives "doc", "slides.pptx" gives "ppt", "clip.MP4" gives
            // "video", and "a.pdf" falls through to MimeTypeMap, which returns "pdf" from the file
            // URI.
            val extension = File(filePath!!).extension
            // These are substring checks on the file extension only; ppt is tested before doc.
            mediaType = if (extension.contains("ppt", true))
                "ppt"
            else if (extension.contains("doc", true))
                "doc"
            else if (extension.contains("mp3", true))
                "audio"
            else if (extension.contains("mp4", true))
                "video"
            else
                MimeTypeMap.getFileExtensionFromUrl(uri.toString())

            showAttachmentInfo(mediaType!!)
        }

        filePickerDialog.show()
    }

    /**
     * MediaRecorder needs this exact order: source, output format, encoder, output file, prepare,
     * start; setting the encoder before the format throws IllegalStateException.
     */
    private fun startAudioRecording(){
        ViewUtils.showMessage(this,"Recording Start....")
        requireView().findViewById<AVLoadingIndicatorView>(R.id.mic_indicator).show()
        ViewUtils.show(requireView().findViewById<ImageButton>(R.id.imgBtnStopAudio))
        ViewUtils.hide(requireView().findViewById<ImageButton>(R.id.imgBtnAudio))
        //we use the MediaRecorder class to record
        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        //set output format and encoding
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        val directory = context!!.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        try
        {
            // If the file cannot be created, the recorder is released and the buttons are reset
            // before anything is recorded.
            audioFile = File.createTempFile("audio", ".mp3", directory)
        } catch (e: IOException) {
            cancelAudioRecording()
            return
        }
        recorder.setOutputFile(audioFile?.absolutePath)

        try
        {
            // prepare failing also cancels; isRecording stays false, so onDestroyView will not try
            // to stop this recorder.
            recorder.prepare()
        } catch (e: IOException) {
            cancelAudioRecording()
            return
        }
        recorder.start()
        isRecording = true
    }

    /**
     * Releases the recorder built in startAudioRecording and restores the record button, undoing
     * the UI changes made at the start of that method.
     */
    private fun cancelAudioRecording() {
        recorder.release()
        ViewUtils.hide(requireView().findViewById<AVLoadingIndicatorView>(R.id.mic_indicator))
        ViewUtils.hide(requireView().findViewById<ImageButton>(R.id.imgBtnStopAudio))
        ViewUtils.show(requireView().findViewById<ImageButton>(R.id.imgBtnAudio))
        ViewUtils.showMessage(this, "Unable to start audio recording")
    }
}
