/*
 * Builds a form that collects a content name, subject, topic and an optional attachment, then
 * hands the result to a WorkManager request. The attachment can be a camera photo, a picked file,
 * picked or recorded audio, or a pasted Drive or YouTube link. The fragment arguments are read
 * once in onCreate: the feature, an optional live class id, an existing content to edit and a type
 * string. Every attachment source writes the same fields (selectedFilePath, mimeType and
 * linkSourceType), and createContent serializes them with Gson into the work input.
 * WorkStateObserver then follows that request's WorkInfo: it toggles the form through
 * setFormLoading, leaves the screen on success, and shows the error message on failure.
 */
package app.assignment.detail

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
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
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.mylibrary.CreateContentWorker
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_create_library_content.*
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import app.assignment.detail.currentUserId
import app.library.data.ContentType
import app.library.data.LibraryContent
import app.attachment.ablToBitmap
import app.attachment.getFilePath
import app.attachment.getMimeTypeIcon
import app.attachment.getMimeTypeLabel
import app.core.ui.BaseFragment2
import common.extensions.e
import app.util.hide as gone
import app.util.invisible
import app.util.textString as textValue
import app.util.toastLong
import app.util.toastLong as toastLongRes
import app.util.show as visible
import app.util.workManager

class CreateContentFragment : BaseFragment2() {

    /**
     * Receives each WorkInfo update for one create request, from the LiveData that createContent
     * observes with the view's lifecycle owner.
     */
    class WorkStateObserver(
        private val context: Context,
        val fragment: CreateContentFragment,
        request: OneTimeWorkRequest
    ) : Observer<WorkInfo> {

        override fun onChanged(info: WorkInfo) {
            // RUNNING locks the form, and FAILED unlocks it again. SUCCEEDED does not unlock the
            // form, because the screen is about to close. ENQUEUED, BLOCKED and CANCELLED reach
            // the else branch.
            when (info.state) {
                WorkInfo.State.RUNNING -> setFormLoading(fragment, true)
                WorkInfo.State.SUCCEEDED -> {
                    if (fragment.feature == ContentType.QUESTION) {
                        fragment.toastLong("New assessment created")
                    } else {
                        fragment.toastLong("New content created")
                        // Only these two feature titles copy the "file_path" value from the work
                        // output into attachmentPath and start a ContentEventRunnable, built from
                        // this observer, on a new thread.
                        if (fragment.feature.title == "Create Pre Content" || fragment.feature.title == "Create Post Content") {
                            fragment.attachmentPath = info.outputData.getString("file_path")
                            val runnable =
                                ContentEventRunnable(this)
                            val t: Thread = Thread(runnable)
                            t.start()
                        }
                    }
                    // Runs for every success, right after the thread is started, and does not wait
                    // for that thread.
                    fragment.activity?.onBackPressed()
                }
                WorkInfo.State.FAILED -> {
                    setFormLoading(fragment, false)
                    // Uses the worker's "message" output when it supplied one; otherwise falls
                    // back to the generic error string.
                    val message = info.outputData.getString(
                        "message"
                    ) ?: context.getString(R.string.err_something_wrong)
                    fragment.toastLong(message)
                }
                else -> {
                    info.state.name.e()
                }
            }
        }

    }

    companion object {
        /**
         * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
         */
        private const val BUNDLE_CONTENT_FEATURE = "content_feature"
        private const val LIVE_CLASS_ID = "live_class_id"
        private const val CONTENT = "content"
        private const val TYPE = "type"

        /**
         * Stored as mimeType when a link source is chosen, so the link kind travels with the
         * content.
         */
        private const val MEDIA_DRIVE = "drive"
        private const val MEDIA_YOUTUBE = "youtube"

        // Link source (drive / youtube) whose path comes from the link input
        private const val SOURCE_LINK = 1

        /**
         * Activity result codes, kept distinct so onActivityResult can tell camera, image and
         * audio results apart.
         */
        private const val REQUEST_CAPTURE_IMAGE = 1001
        private const val REQUEST_CODE_IMAGE = 3003
        private const val audio_file_code = 4004

        /**
         * Permission request codes; onRequestPermissionsResult maps each one to the action that
         * follows a grant.
         */
        private const val REQUEST_AUDIO_FILE_PERMISSION = 25
        private const val REQ_CAPTURE_IMAGE = 26
        private const val REQ_CHOOSE_FILE = 27
        private const val REQUEST_RECORD_AUDIO_PERMISSION = 28

        /**
         * Static so the observer can reach it. With true, it disables the text inputs and the
         * chip, shows the progress label, and makes every action button invisible. Invisible keeps
         * each button's layout space. Passing false reverses all of this.
         */
        @JvmStatic
        fun setFormLoading(fragment: CreateContentFragment, isLoading: Boolean) = with(fragment) {
            txtContentName.isEnabled = !isLoading
            txtContentSubject.isEnabled = !isLoading
            txtContentTopic.isEnabled = !isLoading

            chipLibContentAttachmentInfo.isEnabled = !isLoading


            if (isLoading) {
                lblCreatingContentMessage.visible()
                imgBtnDrive.invisible()
                imgBtnYoutube.invisible()
                btnCreateContent.invisible()

                imgBtnCamera.invisible()
                imgBtnAttachFile.invisible()
                imgBtnAudio.invisible()

            } else {
                lblCreatingContentMessage.gone()
                btnCreateContent.visible()
                imgBtnDrive.visible()
                imgBtnYoutube.visible()

                imgBtnCamera.visible()
                imgBtnAttachFile.visible()
                imgBtnAudio.visible()

            }
        }


        /**
         * Stores the feature by its enum name so onCreate can rebuild it with valueOf. Content is
         * stored as a Parcelable and read back with getParcelable; liveClassId may be null.
         */
        @JvmStatic
        fun newInstance(
            feature: ContentType,
            liveClassId: String? = null,
            content: LibraryContent? = null,
            type: String = ""
        ): CreateContentFragment =
            CreateContentFragment().apply {
                arguments = bundleOf(
                    BUNDLE_CONTENT_FEATURE to feature.name,
                    LIVE_CLASS_ID to liveClassId,
                    CONTENT to content,
                    TYPE to type
                )
            }

        /**
         * Returns the companion object itself.
         */
        val factory get() = this

        /**
         * Same as the main builder but takes type before content; it forwards the arguments in the
         * main builder's order.
         */
        fun newInstance(featureType: ContentType, liveRoomId: String?, type: String = "", content: LibraryContent? = null) =
            newInstance(featureType, liveRoomId, content, type)

        /**
         * The second argument becomes the type string. For example, newInstance(TEXT, "x") stores
         * type "x" with no live class and no content.
         */
        fun newInstance(type: ContentType, rootName: String) = newInstance(type, null, null, rootName)
    }

    override fun getLayout(): Int = R.layout.fragment_create_library_content
    override fun getMenu(): Int = 0
    private var mimeType: String? = null

    /**
     * Read from the TYPE argument and sent unchanged as "type" in the work input.
     */
    private var contentType: String? = null
    /**
     * Attachment path, or the pasted link text. Null or empty at submit makes the form ask for
     * confirmation before creating without an attachment.
     */
    private var selectedFilePath: String? = null
    /**
     * Temporary file created before launching the camera, which writes the photo into it;
     * onActivityResult then re-encodes it in place.
     */
    private var mPhotoFile: File? = null

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var feature: ContentType

    private var liveClassId: String? = null
    /**
     * Non-null when editing. It hides the subject and topic inputs, skips their checks, and
     * supplies the library and content ids in createContent.
     */
    internal var content: LibraryContent? = null
    /** The sent content's file as the server has it, set when the work succeeds. */
    internal var attachmentPath: String? = null
    /**
     * Resolved on first use, which happens in createContent, and asserts that the fragment still
     * has a context at that moment.
     */
    private val userId: Int by lazy { context!!.currentUserId() }

    /**
     * Target file of the current or last recording; the stop button copies its path into
     * selectedFilePath.
     */
    private var audioFile: File? = null

    /**
     * Replaced with a new MediaRecorder on each startRecording call.
     */
    private lateinit var recorder: MediaRecorder

    override fun onDestroyView() {
        // The check is needed because reading an uninitialized lateinit throws, and no recorder
        // exists until a recording has been started.
        if (::recorder.isInitialized) recorder.release()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments ?: throw RuntimeException("Invalid arguments")).let {
            // Asserted non-null because newInstance always writes both keys; TYPE defaults to "",
            // not null. A fragment built without newInstance fails here.
            val featureName = it.getString(BUNDLE_CONTENT_FEATURE)!!
            contentType = it.getString(TYPE)!!
            // valueOf throws IllegalArgumentException for a name that matches no ContentType.
            feature = ContentType.valueOf(featureName)
            liveClassId = it.getString(LIVE_CLASS_ID)
            content = it.getParcelable(CONTENT)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The attachment menu item is consumed without any action.
            R.id.action_attachment -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each branch continues only when verifyPermissions reports every requested permission as
        // granted; a denial does nothing.
        when (requestCode) {
            REQUEST_AUDIO_FILE_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "audio/*"
                    startActivityForResult(intent, audio_file_code)
                }
            }
            REQ_CAPTURE_IMAGE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) openCamera()
            }
            REQ_CHOOSE_FILE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) openFileChooser()
            }

            REQUEST_RECORD_AUDIO_PERMISSION -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startRecording()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so any earlier attachment stays selected.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                audio_file_code -> { //request code define for start file activity
                    if (resultCode == RESULT_OK) {
                        data?.data?.let { uri ->
                            selectedFilePath = app.attachment.FilePathUtils.getPath(context!!, uri)
                            toastLong("Audio found: $selectedFilePath")
                            // The resolver may return null; the chip then receives an empty
                            // string.
                            mimeType = context?.contentResolver?.getType(uri)
                            showAttachmentInfo(mimeType ?: "")
                        }
                    }
                }
                REQUEST_CODE_IMAGE -> {
                        data?.data?.let {

                            selectedFilePath = context!!.getFilePath(it)
                            toastLong(selectedFilePath!!)
                            mimeType = context?.contentResolver?.getType(it)
                            showAttachmentInfo(mimeType ?: "")
                        }
                    }
                REQUEST_CAPTURE_IMAGE -> {
                    // The camera wrote into mPhotoFile through the FileProvider URI. The file is
                    // decoded and re-encoded over itself as JPEG at quality 90.
                    val bitmap = mPhotoFile!!.absolutePath.ablToBitmap()!!
                    val file = mPhotoFile!!
                    var out: FileOutputStream? = null
                    var path: String? = null
                    try {
                        out = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                        // Set only after compress returns. If writing throws, path stays null, and
                        // submit then treats the form as having no attachment.
                        path = file.path
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        out?.close()
                    }
                    selectedFilePath = path
                    // A fixed value is used here; no MIME type is read from the camera result.
                    mimeType = "image/*"
                    showAttachmentInfo(mimeType ?: "")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-applied on each start, so the title follows the feature after returning from the
        // camera or a picker.
        setTitle(feature.title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When editing existing content, subject and topic are hidden, and submit does not ask for them.
        if (content != null) {
            inputLibContentSubject.gone()
            inputLibContentTopic.gone()
        }
        // Closing the chip clears the whole attachment: the photo file, the path and the type.
        chipLibContentAttachmentInfo.setOnCloseIconClickListener {
            mPhotoFile = null
            selectedFilePath = null
            mimeType = null
            chipLibContentAttachmentInfo.gone()
            toastLong("File removed")
        }

        imgBtnCamera.apply {
            setOnClickListener {
                // Cleared before the permission check, so a denied camera request leaves mimeType
                // empty while any earlier path remains.
                mimeType = ""
                if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.CAMERA))
                    openCamera()
                else
                    requestPermissions(Permissions.CAMERA, REQ_CAPTURE_IMAGE)
                // Hides the link input row, since a file attachment is replacing any link.
                ll_link.gone()

            }
        }

        imgBtnStopAudio.apply {
            setOnClickListener {
                this@CreateContentFragment.toastLong("Recording Stop....")
                // The stop button is visible only after startRecording succeeded, so the recorder
                // exists when this runs.
                recorder.stop()
                recorder.release()
                mic_indicator.gone()
                imgBtnStopAudio.gone()
                imgBtnAudio.visible()

                selectedFilePath = audioFile?.path
                mimeType = "audio"
                showAttachmentInfo(mimeType ?: "")
            }
        }

        // Opens the dialog that offers picking an audio file or recording one.
        imgBtnAudio.apply { setOnClickListener { mAudioChooserDialog.show() } }
        imgBtnAttachFile.apply {
            setOnClickListener {
                if (PermissionUtils.hasSelfPermissions(requireActivity(), *Permissions.READ_EXTERNAL)) {
                    openFileChooser()
                } else {
                    requestPermissions(Permissions.READ_EXTERNAL, REQ_CHOOSE_FILE)
                }
                mimeType = ""
                ll_link.gone()

            }
        }
        imgBtnDrive.apply {
            setOnClickListener {
                // Marks the link box as the content source until an attachment resets it in
                // showAttachmentInfo.
                linkSourceType = SOURCE_LINK
                mimeType = MEDIA_DRIVE
                ll_link.visible()
                txtLink.hint = "Please paste here your google drive link..."
                chipLibContentAttachmentInfo.gone()
            }
        }
        imgBtnYoutube.apply {
            setOnClickListener {
                linkSourceType = SOURCE_LINK
                mimeType = MEDIA_YOUTUBE
                ll_link.visible()
                txtLink.hint = "Please paste here your youtube link..."
                chipLibContentAttachmentInfo.gone()

            }
        }
        btnCreateContent.setOnClickListener {
            // After a Drive or YouTube tap, the link box text is the content's path until a file,
            // photo or recording is attached.
            if (linkSourceType == SOURCE_LINK) {
                selectedFilePath = txtLink.text.toString()
            }

            // Checks run in order: name, then subject and topic (only for new content), then
            // attachment. Only the first failing check is reported.
            if (txtContentName.text.isNullOrEmpty()) {
                toastLong("Content name cannot be empty")
                txtContentName.requestFocus()
            } else if (content == null && txtContentSubject.text.isNullOrEmpty()) {
                toastLong("Content subject cannot be empty")
                txtContentSubject.requestFocus()
            } else if (content == null && txtContentTopic.text.isNullOrEmpty()) {
                toastLong("Content topic cannot be empty")
                txtContentTopic.requestFocus()
            } else if (selectedFilePath == null || selectedFilePath.isNullOrEmpty()) {
                context!!.let {
                    MaterialDialog(it).show {
                        title(text = "No attachment?")
                        message(text = "Are you sure you want to create without any attachment ?")
                        positiveButton(text = "Yes") {
                            this.dismiss()
                            createContent()
                        }

                        negativeButton(text = "Cancel")
                    }
                }
            } else {
                createContent()
            }
        }
    }

    internal fun createContent() {
        // Starts the model with the creator, the feature tag and the current attachment fields.
        val content = LibraryContent.ContentModelBuilder(
            creatorId = userId.toLong(),
            type = feature.tag,
            mimeType = mimeType,
            path = selectedFilePath
        )
        val text = txtContentName.textValue()
        // The id arrives as a String and is converted with toLong, which throws
        // NumberFormatException for non-numeric text.
        liveClassId?.let { content.liveClassId = it.toLong() }
        // When editing, the existing library and content ids go along so the worker targets that
        // item; a live class's content carries its id as contentId.
        this.content?.let {
            content.libraryId = it.libraryId
            // Falls back to id when contentId is null. For example, contentId null and id 42 sends
            // contentId 42.
            content.contentId = (it.contentId ?: it.id).toLong()
        }
        // For TEXT, PRE_CONTENT and POST_CONTENT, the name box text becomes the body text and the
        // title comes from the edited content (null when creating). Every other feature uses the
        // text as the name.
        when (feature) {
            ContentType.TEXT, ContentType.POST_CONTENT, ContentType.PRE_CONTENT -> {
                content.title = this.content?.title
                content.text = txtContentName.textValue()
            }
            else -> {
                content.name = text
            }
        }
        val topic = txtContentTopic.textValue()
        val subject = txtContentSubject.textValue()
        // WorkManager Data is limited to about 10 KB, so a very large serialized content makes
        // build throw.
        val data = Data.Builder()
            .putString("content_param", Gson().toJson(content)).putString("content_topic", topic).putString("content_subject", subject).putString("type", contentType).build()
        val request = OneTimeWorkRequestBuilder<CreateContentWorker>()
            .setInputData(data)
            .build()

        // With no context, nothing is enqueued and nothing is observed. The observer is bound to
        // the view lifecycle, so it stops receiving updates once the view is destroyed.
        context?.run {
            workManager.enqueue(request)
            val workInfo = workManager.getWorkInfoByIdLiveData(request.id)
            workInfo.observe(viewLifecycleOwner, WorkStateObserver(this, this@CreateContentFragment, request))
        }
    }

    private fun openCamera() {
        // Launches the camera only when some activity can handle the capture intent; otherwise it
        // shows a no-camera error.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        context!!.let { context ->
            if (takePictureIntent.resolveActivity(context.packageManager) != null) {
                // Create the File where the photo should go
                mPhotoFile = File.createTempFile(
                    "JPEG_", /* prefix */
                    ".jpg", /* suffix */
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
                )
                // The authority string must match a provider declared in the app manifest, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                    context,
                    "com.brasaren.language.fileprovider",
                    mPhotoFile!!
                )
                // With EXTRA_OUTPUT set, the camera writes the full image to the file, and the
                // result intent carries no data that is read here.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE)
            } else {
                toastLongRes(R.string.err_no_camera)
            }
        }
    }

    private fun openFileChooser() {
        // Configures the picker to select one file, starting from the library's default directory,
        // with no extension filter.
        val properties = DialogProperties().apply {
            selection_mode = DialogConfigs.SINGLE_MODE
            selection_type = DialogConfigs.FILE_SELECT
            root = File(DialogConfigs.DEFAULT_DIR)
            error_dir = File(DialogConfigs.DEFAULT_DIR)
            offset = File(DialogConfigs.DEFAULT_DIR)
            extensions = null
        }
        FilePickerDialog(activity, properties, R.style.sdcardTheme).apply {
            setTitle("Select a File")
            setDialogSelectionListener { files ->
                this@CreateContentFragment.toastLong(files[0])
                // In single mode the selection holds one path, so only the first entry is used.
                selectedFilePath = files[0]
                this@CreateContentFragment.toastLong(selectedFilePath!!)

                val uri = Uri.fromFile(File(selectedFilePath))
                // Stores a file extension rather than a MIME type. For example,
                // "/sdcard/docs/report.pdf" yields "pdf".
                mimeType = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                showAttachmentInfo(mimeType ?: "")
            }
        }.show()
    }

    private fun showAttachmentInfo(mimeType: String) {
        // An attached photo, file or recording takes the place of a link chosen before it.
        linkSourceType = 0
        // The icon and label are derived from the string passed in, not from the file's contents.
        chipLibContentAttachmentInfo.apply {
            setChipIconResource(mimeType.getMimeTypeIcon())
            text = mimeType.getMimeTypeLabel()

        }
        chipLibContentAttachmentInfo.visible()

    }


    /**
     * Switches the buttons first, then configures the recorder. MediaRecorder requires this order
     * of calls: source, format, encoder, output file, prepare, start.
     */
    internal fun startRecording() {
        toastLong("Recording Start....")
        mic_indicator.show()
        imgBtnStopAudio.visible()
        imgBtnAudio.gone()

        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        // Uses the root of shared external storage as the directory for the temporary recording
        // file.
        val outputFile = File(Environment.getExternalStorageDirectory().path)
        try {
            // The temp recording file sits at the root of external storage. If it cannot be made
            // (or the recorder cannot be prepared), recording stops and the record button returns.
            audioFile = File.createTempFile("audio", ".mp3", outputFile)
        } catch (e1: IOException) {
            abortRecording()
            return
        }

        // Must be called before prepare; audioFile is non-null here because the failure path above
        // returns early.
        recorder.setOutputFile(audioFile?.absolutePath)

        try {
            recorder.prepare()
        } catch (e: IOException) {
            abortRecording()
            return
        }

        recorder.start()
    }

    /**
     * Releases the recorder and restores the record button, undoing the UI changes startRecording
     * made.
     */
    private fun abortRecording() {
        recorder.release()
        mic_indicator.gone()
        imgBtnStopAudio.gone()
        imgBtnAudio.visible()
    }

    /**
     * Built once, on first use, and asserts that an activity is attached at that moment.
     */
    private  val mAudioChooserDialog: MaterialDialog by lazy {
        MaterialDialog(activity!!).apply {
            title(res = R.string.dialog_title_audio_chooser)
            // With waitForPositiveButton false, a tap triggers this callback immediately. Index 0
            // picks an audio file; any other index starts the recording path.
            listItems(res = R.array.audio_choose_options, waitForPositiveButton = false) { _, idx, _ ->

                if (idx == 0) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "audio/*"
                    if (PermissionUtils.hasSelfPermissions(
                            this@CreateContentFragment.requireActivity(),
                            *Permissions.READ_EXTERNAL
                        )
                    ) {
                        // Launches a system chooser over the audio GET_CONTENT intent; the result
                        // comes back under audio_file_code.
                        this@CreateContentFragment.startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select Picture"
                            ), audio_file_code
                        )
                    } else {
                        // Without read permission, requests it; the grant handler then opens the
                        // same audio picker.
                        this@CreateContentFragment.requestPermissions(
                            Permissions.READ_EXTERNAL, REQUEST_AUDIO_FILE_PERMISSION
                        )
                    }

                } else {
                    // The request goes through the fragment, whose onRequestPermissionsResult
                    // starts the recording.
                    this@CreateContentFragment.requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        REQUEST_RECORD_AUDIO_PERMISSION
                    )
                }
                // Dismisses the dialog after either choice, whether or not a permission prompt
                // follows.
                this.dismiss()
            }
            // Cancel only closes the dialog, leaving any current attachment untouched.
            negativeButton(res = R.string.cancel) {
                it.dismiss()
            }
        }
    }

    /**
     * 0 means no link source. SOURCE_LINK is set by the Drive and YouTube buttons, and an
     * attachment sets it back to 0.
     */
    private var linkSourceType: Int = 0

}
