/*
 * Screen where a teacher titles a new assignment, attaches images, videos, recordings and files,
 * and submits it. Every attachment path, whether a camera, gallery or picker result, a finished
 * recording or a file-picker selection, appends a local entry to mImageList, redraws the
 * horizontal strip and queues an upload through UploadAssignmentAttachmentService. onFileUploaded
 * then records each returned URL with its type in mUploadedList. Submitting hands that list and
 * the title to UploadAssignmentService, and onSuccess closes the screen once mAction marks the
 * create step. The title's text watcher drives a ProcessingProperty that enables or disables the
 * submit label, and permission results route to the matching capture or pick action.
 */
package com.brasaren.language.ui.assignment.teachercontent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.DatePicker
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.RequiresApi
import androidx.core.app.JobIntentService
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.bumptech.glide.Glide
import com.brasaren.language.R
import com.brasaren.language.ui.upload.service.UploadAssignmentService

import app.core.language.base.activity.BaseViewModelActivity as BaseActivity
import app.core.language.ui.assignment.AssignmentCreatedEvent
import app.assignment2.AttachmentTypes
import app.assignment.attachment.ActionCallback
import app.core.language.ui.assignment.teachercontent.AttachmentChooser
import app.assignment.attachment.AttachmentClickListener
import app.assignment.attachment.AttachmentViewModel
import app.assignment.attachment.DismissChooserAction
import app.assignment.attachment.DismissDialogAction
import app.assignment.attachment.DismissItemClickListener
import app.assignment.attachment.DismissSheetAction
import app.assignment.attachment.PickImagePermissionAction
import app.assignment.attachment.RecordAudioPermissionAction
import app.assignment.attachment.RecordVideoPermissionAction
import app.assignment.attachment.SignInCallback
import app.assignment.attachment.upload.UploadStatusReceiver
import app.assignment.AssignmentDetail
import com.brasaren.language.ui.user.User.UserRole
import upload.receiver.AssignmentUploadReceiver
import app.attachment.BitmapUtils
import app.attachment.getFileIconRes
import app.util.ViewUtils
import kotlinx.android.synthetic.main.activity_create_assignment.*
import kotlinx.android.synthetic.main.image_row.view.*
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class TeacherContentActivity : BaseActivity<AttachmentViewModel>(),DatePickerDialog.OnDateSetListener, ActionCallback, UploadAssignmentAttachmentService.UploadCallback, UploadAssignmentService.AssignmentUploadListener {

    /**
     * Stays 0 until submitAssignment sets FILE_CREATE, and onSuccess acts only on that value.
     */
    private var mAction = 0
    /**
     * Created fresh on every recording start, so code touching it before the first recording must
     * check isInitialized, as onDestroy does.
     */
    private lateinit var recorder: MediaRecorder
    private var mAudioFile: File? = null
    /**
     * Set by launchCamera before the camera app opens; the REQUEST_CAMERA result reads the image
     * back from this file because the camera writes to the URI passed as EXTRA_OUTPUT.
     */
    private var mPhotoFile: File? = null
    /**
     * Both receivers and both filters are built in initViews and registered only between onStart
     * and onStop.
     */
    private lateinit var mFileUploadReceiver: AssignmentUploadReceiver
    private lateinit var mFileIntentFilter: IntentFilter

    private lateinit var mFileUploadReceivers: UploadStatusReceiver
    private lateinit var mFileIntentFilters: IntentFilter

    /**
     * Captured once when the activity is built and used by onDateSet as the baseline for counting
     * days.
     */
    private val mCalendar = Calendar.getInstance()
    private var mSelectedFilePath: String? = ""
    private var mAttachmentType = AttachmentTypes.AttachmentType.NONE

    /**
     * Starts false to match the disabled submit label set in initViews, so the first non-empty
     * title produces the false-to-true change that unlocks it.
     */
    private var isEnabled by ProcessingProperty(false, false, this)

    /**
     * Each lazy calls its factory once, so this activity keeps its own SimpleDateFormat per
     * pattern.
     */
    private val mDayFormatter by lazy(DateFormatFactory.EXTRA_FORMAT_DAY)
    private val mMonthFormatter by lazy(DateFormatFactory.EXTRA_FORMAT_MONTH)
    private val mYearFormatter by lazy(DateFormatFactory.EXTRA_FORMAT_YEAR)

    /**
     * Built on first show; choosing an item runs PickImagePermissionAction with this activity.
     */
    private val mImageChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            title(res = R.string.dialog_title_image_chooser)
            listItems(
                    res = R.array.image_choose_options,
                    waitForPositiveButton = false,
                    selection = PickImagePermissionAction(this@TeacherContentActivity)
            )
            negativeButton(res = R.string.cancel, click = DismissChooserAction)
        }
    }

    private val mAudioChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            title(res = R.string.dialog_title_audio_chooser)
            listItems(
                    res = R.array.audio_choose_options,
                    waitForPositiveButton = false,
                    selection = RecordAudioPermissionAction(this@TeacherContentActivity)
            )
            negativeButton(res = R.string.cancel, click = DismissDialogAction)
        }
    }

    /**
     * Takes its list items from the same array as the audio dialog, but selections run
     * RecordVideoPermissionAction.
     */
    private val mVideoChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).apply {
            title(res = R.string.dialog_title_video_chooser)
            listItems(
                    res = R.array.audio_choose_options,
                    waitForPositiveButton = false,
                    selection = RecordVideoPermissionAction(this@TeacherContentActivity)
            )
            negativeButton(res = R.string.cancel, click = DismissSheetAction)
        }
    }

    /**
     * A single listener instance that unlockSubmit attaches and disableSubmitButton removes.
     */
    private val mSubmitListener = View.OnClickListener {
        this@TeacherContentActivity.submitAssignment()
    }

    /**
     * Opens the system camera so it writes a full-size JPEG into a new temp file; the result
     * arrives in onActivityResult under REQUEST_CAMERA.
     */
    fun launchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without an app that handles image capture, only a toast is shown and no file is created.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Files go in the app-specific Pictures directory, which getExternalFilesDir may
            // report as null when external storage is unavailable.
            val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            mPhotoFile = File.createTempFile("JPEG_", ".jpg", storageDir
            )
            // The authority string has to match the FileProvider declared for the app, or
            // getUriForFile throws.
            val photoURI: Uri = FileProvider.getUriForFile(this, "com.brasaren.language.fileprovider", mPhotoFile!!)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, REQUEST_CAMERA)
        } else {
            Toast.makeText(this, R.string.err_no_camera, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Kind 0 sends every event to onCreateSucceeded.
     */
    private val mCreatedObserver = CreatedObserver(0, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initializes the AWS mobile client from the app's configuration; on a signed-out state it
        // starts a sign-in whose outcome goes to SignInCallback, while other states and errors
        // lead to no action.
        AWSMobileClient.getInstance().initialize(this, AWSConfiguration(this), object : Callback<UserStateDetails> {
            override fun onResult(userStateDetails: UserStateDetails) {
                when (userStateDetails.userState) {
                    UserState.SIGNED_IN -> Toast.makeText(this@TeacherContentActivity, "", Toast.LENGTH_SHORT).show()
                    UserState.SIGNED_OUT -> AWSMobileClient.getInstance().signIn("demo_user", "YOUR_PASSWORD", null, SignInCallback())
                    else -> {
                    }
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    /**
     * Swaps the record button for the stop button before anything can fail, so every failure path
     * has to go through abortAudioRecording to swap them back.
     */
    fun startAudioRecording() {

        Toast.makeText(this, "Recording Start....", Toast.LENGTH_SHORT).show()
        mic_indicator.show()
        ViewUtils.show(imgBtnStopAudio)
        ViewUtils.hide(imgBtnAudio)

        // MediaRecorder needs this order: source, output format, encoder, output file, prepare,
        // then start; calling them out of order throws IllegalStateException.
        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

        val path: File = File(Environment.getExternalStorageDirectory().getPath())
        try {
            // The temp file is created in the root of shared external storage, and its path is
            // what the stop button later attaches and uploads.
            mAudioFile = File.createTempFile("audio", ".mp3", path)
        } catch (e: IOException) {
            abortAudioRecording()
            return
        }

        recorder.setOutputFile(mAudioFile?.absolutePath)
        try {
            recorder.prepare()
        } catch (e: IOException) {
            abortAudioRecording()
            return
        }

        recorder.start()
    }

    /**
     * Releases the recorder and restores the mic indicator and buttons to the idle state that
     * startAudioRecording left.
     */
    private fun abortAudioRecording() {
        recorder.release()
        ViewUtils.hide(mic_indicator)
        ViewUtils.hide(imgBtnStopAudio)
        ViewUtils.show(imgBtnAudio)
        Toast.makeText(this, "Recording failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * The picked or recorded video comes back under REQUEST_VIDEO_CAPTURE, where the returned
     * content URI is resolved to a file path.
     */
    fun startVideoCapture() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            val photoURI: Uri
            val fileName = "VID_assignment.mp4"
            val mediaDir = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "videos")
            val mediaFile = File(mediaDir, fileName)

            photoURI = FileProvider.getUriForFile(this, "com.brasaren.language.fileprovider", mediaFile)

            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
        } else {
            ViewUtils.showError(txtAssignmentTitle, R.string.err_no_video_app)
        }
    }

    /**
     * Hides the progress indicator and shows the service's message; nothing is removed from the
     * attachment lists.
     */
    override fun onUploadError(message: String) {
        isProcessing(false)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Any mAction other than FILE_CREATE leaves the screen as it is; after a submit it hides
     * progress, confirms and closes.
     */
    override fun onSuccess(fileName: String, fileURL: String, fileSize : String, message: String) {
        when (mAction) {
            FILE_CREATE -> {
                isProcessing(false)
                Toast.makeText(this, "New Assignment Created", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    // Re-encodes the captured photo as JPEG into the same file and returns its path
    private fun onCameraImage(photoFile: File): String? {
        // The decoded bitmap is asserted non-null, so a file that cannot be decoded throws before
        // the output stream is opened.
        val bitmap = BitmapUtils.decodeBitmap(photoFile.absolutePath)!!
        var out: FileOutputStream? = null
        var savedPath: String? = null
        try {
            // Opening the stream truncates the same file the bitmap was read from, which is why
            // decoding has to finish first.
            out = FileOutputStream(photoFile)
            // Quality 90 on a 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            savedPath = photoFile.path
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            out?.close()
        }
        // Null when writing failed; the caller stores it as the selected path.
        return savedPath
    }

    /**
     * Every successful branch follows one pattern: resolve a local path, wrap it with a type in an
     * AssignmentDetail, append it to mImageList, push the whole list to the adapter, show
     * progress, and queue the upload with the values "0" and UserRole.TEACHER.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        when (requestCode) {
            REQUEST_CAMERA -> if (resultCode == RESULT_OK) {
                // mPhotoFile must still hold the file launchCamera created; the !! throws if it is
                // null.
                mSelectedFilePath = onCameraImage(mPhotoFile!!)
                Toast.makeText(this, "Image saved: $mSelectedFilePath", Toast.LENGTH_SHORT).show()

                mFileType = "image"
                var detail = AssignmentDetail()
                detail.label = mSelectedFilePath
                detail.type = mFileType

                mImageList.add(detail)
                imageAdapter.setImages(mImageList)
                isProcessing(true)
                UploadAssignmentAttachmentService.enqueueUpload(
                        this,
                        "0",
                        UserRole.TEACHER,
                        mSelectedFilePath.toString()
                )

            }
            REQUEST_IMAGE_GALLERY -> if (resultCode == RESULT_OK && intent != null) {
                val selectedImage = intent.data
                if (selectedImage != null) {
                    // The picked image is copied into the cache under a name taken from the
                    // current millisecond time, and the copy's path is used from here on.
                    var selectedImages = Uri.parse(BitmapUtils.copyToCache(this, selectedImage, System.currentTimeMillis().toString()))
                    mSelectedFilePath = selectedImages.path
                    Toast.makeText(this, "Image found: $mSelectedFilePath", Toast.LENGTH_SHORT).show()
                    mFileType = "image"
                    var detail = AssignmentDetail()
                    detail.label = mSelectedFilePath
                    detail.type = mFileType

                    mImageList.add(detail)
                    imageAdapter.setImages(mImageList)
                    isProcessing(true)
                    UploadAssignmentAttachmentService.enqueueUpload(
                            this,
                            "0",
                            UserRole.TEACHER,
                            mSelectedFilePath.toString()
                    )
                }
            }
            REQUEST_VIDEO_CAPTURE -> if (resultCode == Activity.RESULT_OK && intent != null) {
                val videoUri = intent.data
                if (videoUri != null) {
                    mSelectedFilePath = ViewUtils.getFilePath(this, videoUri)
                    Toast.makeText(this, "Video found: $mSelectedFilePath", Toast.LENGTH_SHORT).show()
                    mFileType = "video"
                    var detail = AssignmentDetail()
                    detail.label = mSelectedFilePath
                    detail.type = mFileType

                    mImageList.add(detail)
                    imageAdapter.setImages(mImageList)
                    isProcessing(true)
                    UploadAssignmentAttachmentService.enqueueUpload(
                            this,
                            "0",
                            UserRole.TEACHER,
                            mSelectedFilePath.toString()
                    )
                }
            }

            REQUEST_AUDIO_GALLERY -> if (resultCode == Activity.RESULT_OK && intent != null) {
                val audioUri = intent.data
                if (audioUri != null) {
                    mSelectedFilePath = ViewUtils.getFilePath(this, audioUri)
                    Toast.makeText(this, "Audio found: $mSelectedFilePath", Toast.LENGTH_SHORT).show()
                    // Here the type is the resolver's MIME type, which may be null, whereas the
                    // camera, gallery, video and recording paths use the short words image, video
                    // and audio.
                    val mimeType = contentResolver?.getType(audioUri)

                    var detail = AssignmentDetail()
                    detail.label = mSelectedFilePath
                    detail.type = mimeType

                    mImageList.add(detail)
                    imageAdapter.setImages(mImageList)
                    isProcessing(true)
                    UploadAssignmentAttachmentService.enqueueUpload(
                            this,
                            "0",
                            UserRole.TEACHER,
                            mSelectedFilePath.toString()
                    )
                }
            }

            // Runs for any result code as long as data came back.
            REQUEST_FILE_PICKER -> if (intent != null) {
                val audioUri = intent.data
                if (audioUri != null) {
                    mSelectedFilePath = ViewUtils.getFilePath(this, audioUri)
                    val contentResolver = contentResolver
                    val mimeType = contentResolver?.getType(audioUri)

                    var detail = AssignmentDetail()
                    detail.label = mSelectedFilePath
                    detail.type = mimeType

                    mImageList.add(detail)
                    imageAdapter.setImages(mImageList)

                    Toast.makeText(this, "File found: $mSelectedFilePath", Toast.LENGTH_SHORT).show()
                    isProcessing(true)
                    UploadAssignmentAttachmentService.enqueueUpload(
                            this,
                            "0",
                            UserRole.TEACHER,
                            mSelectedFilePath.toString()
                    )
                }
            }
        }
    }

    /**
     * Written only by the camera, gallery, video and recording paths; audio-gallery and
     * file-picker picks leave the previous value, and onFileUploaded falls back to it when no
     * picked entry matches.
     */
    var mFileType: String = ""
    /**
     * Local paths and types of everything picked; the adapter receives a copy of this list after
     * each addition.
     */
    var mImageList: ArrayList<AssignmentDetail> = ArrayList()
    /**
     * Remote URLs with their types, filled by onFileUploaded and handed to the service on submit.
     */
    private var mUploadedList: ArrayList<AssignmentDetail> = ArrayList()

    /**
     * Work is queued only when ViewUtils.validateNotEmpty returns false for the title field.
     */
    private fun submitAssignment() {

        if (!ViewUtils.validateNotEmpty(txtAssignmentTitle, R.string.err_assignment_title)) {

            isProcessing(true)
            // Marks the create step so the service's later onSuccess callback closes the screen.
            mAction = FILE_CREATE

            val fileName = mUploadedList
            val fileTypeName = mFileType
            val textFileName = ViewUtils.editTextString(txtAssignmentTitle)
            // The uploaded list reaches the service through its static field, while only the file
            // type and title travel as intent extras.
            UploadAssignmentService.pendingFiles = fileName

            // Start the service
            val intent = Intent()
            intent.putExtra("com.brasaren.language:EXTRA_FILE_TYPE", fileTypeName)
            intent.putExtra("com.brasaren.language:EXTRA_ASSIGNMENT_TITLE", textFileName)

            // JobIntentService requires the same job id on every enqueue for a given service
            // class.
            JobIntentService.enqueueWork(
                this@TeacherContentActivity,
                UploadAssignmentService::class.java,
                3040,
                intent
            )
        }
    }

    /**
     * Request codes are distinct so onActivityResult can route each result, and the RC_ codes
     * route permission results; the functions take the activity as a parameter because
     * ProcessingProperty and CreatedObserver call them from outside.
     */
    companion object Holder {
        private const val REQUEST_CAMERA = 1001
        private const val REQUEST_IMAGE_GALLERY = 2002
        private const val REQUEST_VIDEO_CAPTURE = 3003

        private const val FILE_CREATE = 1
        private const val REQUEST_AUDIO_GALLERY = 4004
        private const val REQUEST_FILE_PICKER = 5005

        private const val RC_FILE_PERMISSIONS = 47
        private const val RC_READ_EXTERNAL_STORAGE = 48
        private const val RC_CAMERA_PERMISSIONS = 49
        private const val RC_IMAGE_PERMISSIONS = 50
        private const val RC_VIDEO_PERMISSIONS = 51
        private const val RC_AUDIO_PERMISSIONS = 52
        private const val RC_VIDEO_CAPTURE_PERMISSIONS = 53

        /**
         * Removes the click listener as well as disabling the label, so no click reaches
         * submitAssignment.
         */
        fun lockSubmit(activity: TeacherContentActivity) =
                activity.disableSubmitButton()

        fun unlockSubmit(activity: TeacherContentActivity) {
            activity.lblCreateAssignment.isEnabled = true
            activity.lblCreateAssignment.setOnClickListener(/*listener = */activity.mSubmitListener)

        }

        /**
         * Closes the screen and confirms; the event content is not read.
         */
        fun onCreateSucceeded(activity: TeacherContentActivity, event: AssignmentCreatedEvent) {
            activity.finish()
            Toast.makeText(activity, "Successfully created", Toast.LENGTH_SHORT).show()

        }

        fun onCreateSucceededAgain(activity: TeacherContentActivity, event: AssignmentCreatedEvent) {
            activity.finish()
            Toast.makeText(activity, "Successfully created", Toast.LENGTH_SHORT).show()

        }

        /**
         * Resets the attachment type, hides the chip and clears the selected path; mImageList and
         * mUploadedList keep their entries.
         */
        fun clearAttachment(activity: TeacherContentActivity) {
            activity.mAttachmentType = AttachmentTypes.AttachmentType.NONE
            ViewUtils.hide(activity.chipAttachment)
            activity.mSelectedFilePath = null
        }
    }

    /**
     * Valid only after initViews has set an ImageAdapter on the list; reading it earlier fails the
     * cast.
     */
    public val imageAdapter: ImageAdapter
        get() = recycler_file.adapter as ImageAdapter

    /**
     * One shared indicator: any call with false hides it, even if other uploads queued from this
     * screen are still running.
     */
    override fun isProcessing(value: Boolean) {
        if (value) ViewUtils.show(/*visibility = */createAssignmentProgress) else ViewUtils.hide(/*visibility = */createAssignmentProgress)
    }

    /**
     * Called once per finished attachment upload.
     */
    override fun onFileUploaded(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String,
        usertype: String
    ) {

        isProcessing(false)

        // The new entry keeps the remote URL as its label, replacing the local path held in
        // mImageList.
        val finalListToUpload = AssignmentDetail()
        // The file keeps the type it was picked as: the upload's address ends with its name.
        finalListToUpload.type = mImageList.lastOrNull { fileURL.endsWith("/" + File(it.label ?: "").name.replace("\\s+".toRegex(), "+")) }?.type ?: mFileType
        finalListToUpload.label = fileURL
        mUploadedList.add(finalListToUpload)
    }

    /**
     * All view setup runs from initViews.
     */
    override fun onCreateInternal(savedInstanceState: Bundle?) = initViews(savedInstanceState)

    @LayoutRes
    override fun getLayout() = R.layout.activity_create_assignment

    @MenuRes
    override fun getMenuId() = 0

    /**
     * Receivers, adapter and observer are created here, and onStart registers the receivers, so
     * this setup has to run before the first onStart.
     */
    private fun initViews(Bundle: Bundle?) {
        startAutoCompleteTextView()
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            setTitle(R.string.activity_title_create_assignment)
        }

        // Both receivers listen for the same action, so every such broadcast reaches both.
        mFileUploadReceivers = UploadStatusReceiver(this)
        mFileIntentFilters = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        mFileUploadReceiver = AssignmentUploadReceiver(this)
        mFileIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        // Horizontal strip of attachment icons; ImageAdapter starts empty with its own list.
        recycler_file?.run {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(ViewUtils.getContext(/*view = */this), R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = ImageAdapter()
        }

        // Removing the observer before observing keeps the single mCreatedObserver instance
        // attached only once if this setup runs again.
        baseViewModel = ViewModelProviders.of(this).get(AttachmentViewModel::class.java)
        viewModel.attachments.run {
            removeObserver(mCreatedObserver)
            observe(this@TeacherContentActivity, mCreatedObserver)
        }

        txtAssignmentTitle.requestFocus()

        // The label starts locked, matching isEnabled's initial false.
        disableSubmitButton()

        txtAssignmentTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (charSequence.isNotEmpty()) {
                    txtAssignmentTitle.error = null
                }
                // Only transitions reach the submit label: typing the first character makes it
                // true and unlocks, deleting back to empty makes it false and locks, and further
                // characters keep it true with no call.
                isEnabled =
                    charSequence.isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // The image chooser needs camera hardware even though it also lists the gallery route;
        // without a camera an error is shown on the title field.
        imgBtnImageChooser.setOnClickListener {
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                ViewUtils.showError(/*view = */txtAssignmentTitle, /*error = */R.string.err_camera_hardware)
            } else {
                mImageChooserDialog.show()
            }
        }

        imgBtnVideo.setOnClickListener {
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                ViewUtils.showError(/*view = */txtAssignmentTitle, /*error = */R.string.err_camera_hardware)
            } else {
                mVideoChooserDialog.show()
            }
        }

        // Stopping releases the recorder and turns the recording into an audio attachment queued
        // for upload like any other pick.
        imgBtnStopAudio.setOnClickListener {
            Toast.makeText(this, "Recording Stop....", Toast.LENGTH_SHORT).show()

            // Both calls throw if no recording has been started on this activity, since recorder
            // is lateinit.
            recorder.stop()
            recorder.release()

            ViewUtils.hide(mic_indicator)
            ViewUtils.hide(imgBtnStopAudio)
            ViewUtils.show(imgBtnAudio)

            // The path comes from the temp file created in startAudioRecording.
            mSelectedFilePath = mAudioFile?.path
            mFileType = "audio"


            var detail = AssignmentDetail()
            detail.label = mSelectedFilePath
            detail.type = mFileType

            mImageList.add(detail)
            imageAdapter.setImages(mImageList)
            isProcessing(true)
            UploadAssignmentAttachmentService.enqueueUpload(
                    this,
                    "0",
                    UserRole.TEACHER,
                    mSelectedFilePath.toString()
            )
        }

        imgBtnAudio.setOnClickListener {
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
                Toast.makeText(this, R.string.err_microphone_hardware, Toast.LENGTH_SHORT).show()
            else
                mAudioChooserDialog.show()
        }



        // AttachmentChooser receives this activity and carries on from there.
        imgBtnAttachment.setOnClickListener {
            AttachmentChooser.show(this)
        }


        // Closing the chip runs clearAttachment with this activity.
        chipAttachment.setOnCloseIconClickListener {
            clearAttachment(this@TeacherContentActivity)
        }
    }

    /**
     * The three ints are year, zero-based month and day of month, as DatePickerDialog delivers
     * them.
     */
    override fun onDateSet(datePicker: DatePicker?, i: Int, i1: Int, i2: Int) {

        val calendar = Calendar.getInstance().clone() as Calendar
        // Kotlin's index-set operator calls Calendar.set(year, month, day), so the picked date
        // replaces today's while the current time of day is kept.
        calendar[i, i1] = i2
        // A pick of today is handled first and produces no text.
        when {
            DateUtils.isToday(calendar.timeInMillis) -> {
            }
            else -> {
                val dDiff = calendar.timeInMillis - mCalendar.timeInMillis
                // The day count truncates toward zero: a date three days ahead is about 72 hours
                // past mCalendar plus elapsed time, giving 3, while yesterday gives about minus 23
                // hours and so 0.
                val outDate = TimeUnit.DAYS.convert(dDiff, TimeUnit.MILLISECONDS)
                val year = ViewUtils.getYear(calendar)
                val currentYear = ViewUtils.getYear(mCalendar)
                if (year == currentYear) {
                    val date = calendar.time
                    // Within the current year, exactly 1 day produces nothing, 2 to 6 days use the
                    // weekday name, and every other count, including zero and negatives, uses day
                    // and full month name.
                    when (outDate) {
                        1L -> {
                        }
                        2L -> mDayFormatter.format(date)
                        3L -> mDayFormatter.format(date)
                        4L -> mDayFormatter.format(date)
                        5L -> mDayFormatter.format(date)
                        6L -> mDayFormatter.format(date)
                        else -> mMonthFormatter.format(date)
                    }
                } else {
                    // A date in any other year uses day, short month name and year.
                    mYearFormatter.format(calendar.time)
                }
            }
        }
    }

    /**
     * Each branch acts only when every requested permission was granted, then starts the action
     * that needed them.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        when (requestCode) {
            RC_FILE_PERMISSIONS -> if (PermissionUtils.verifyPermissions(*grantResults)) openFilePicker()

            RC_READ_EXTERNAL_STORAGE -> if (PermissionUtils.verifyPermissions(*grantResults)) startActivityForResult(Intent(Intent.ACTION_GET_CONTENT)
                .apply { type = "audio/*" }, REQUEST_AUDIO_GALLERY)

            RC_CAMERA_PERMISSIONS -> if (PermissionUtils.verifyPermissions(*grantResults)) launchCamera()

            RC_IMAGE_PERMISSIONS -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE_GALLERY)
                }
            }

            RC_VIDEO_PERMISSIONS -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Picks an existing video but reuses REQUEST_VIDEO_CAPTURE, so the result goes
                    // through the capture branch of onActivityResult.
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT)
                        .apply { type = "video/*" }, REQUEST_VIDEO_CAPTURE)

                }
            }

            RC_AUDIO_PERMISSIONS -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startAudioRecording()
                }
            }

            RC_VIDEO_CAPTURE_PERMISSIONS -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startVideoCapture()
                }
            }
        }
    }


    /**
     * Receivers are registered only while the screen is visible; LocalBroadcastManager does not
     * queue broadcasts sent while they are unregistered.
     */
    override fun onStart() {
        super.onStart()

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFileUploadReceiver, mFileIntentFilter)

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFileUploadReceivers, mFileIntentFilters)
    }
    /**
     * Unregisters both receivers, mirroring onStart, so each onStart and onStop pair stays
     * balanced.
     */
    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceiver)

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceivers)

    }

    override fun onDestroy() {
        // The guard is needed because recorder is only assigned once a recording starts, and
        // reading an unassigned lateinit throws.
        if (::recorder.isInitialized) recorder.release()
        super.onDestroy()
    }

    /**
     * Disabling and clearing the listener together is the locked state that unlockSubmit reverses.
     */
    private fun disableSubmitButton() {
        lblCreateAssignment.isEnabled = false
        lblCreateAssignment.setOnClickListener(/*listener = */null)
    }

    override fun showMessage(messageResId: Int) {
        Toast.makeText(this@TeacherContentActivity,messageResId, Toast.LENGTH_SHORT).show()

    }

    /**
     * Shows a file browser rooted at /mnt with no extension filter; the first selected path
     * becomes an attachment and is queued for upload.
     */
    fun openFilePicker() {
        val properties = com.github.angads25.filepicker.model.DialogProperties().apply {
            selection_mode = 0
            selection_type = 0
        }
        properties.root = File("/mnt")
        properties.error_dir = File("/mnt")
        properties.offset = File("/mnt")
        properties.extensions = null

        com.github.angads25.filepicker.view.FilePickerDialog(this, properties, R.style.sdcardTheme).apply {
            setTitle("Select a File")
            setDialogSelectionListener(object : com.github.angads25.filepicker.controller.DialogSelectionListener {
                // Only files[0] is used, so one file is attached per selection.
                override fun onSelectedFilePaths(files: Array<String>) {
                    Toast.makeText(
                            this@TeacherContentActivity,
                            files[0],
                            Toast.LENGTH_SHORT
                    ).show()

                    mSelectedFilePath = files[0]
                    Toast.makeText(
                            this@TeacherContentActivity,
                            mSelectedFilePath!!,
                            Toast.LENGTH_SHORT
                    ).show()

                    val uri = Uri.fromFile(File(mSelectedFilePath))
                    // Starts from the URL's extension, then a case-insensitive substring anywhere
                    // in the path overrides it, checked in the order ppt, doc, mp3, mp4: talk.PPTX
                    // becomes ppt, clip.mp4 becomes video, notes.txt stays txt.
                    var type = MimeTypeMap.getFileExtensionFromUrl(uri.toString())

                    if (mSelectedFilePath!!.contains("ppt", true))
                        type = "ppt"
                    else if (mSelectedFilePath!!.contains("doc", true))
                        type = "doc"
                    else if (mSelectedFilePath!!.contains("mp3", true))
                        type = "audio"
                    else if (mSelectedFilePath!!.contains("mp4", true))
                        type = "video"

                    var detail = AssignmentDetail()
                    detail.label = mSelectedFilePath
                    detail.type = type

                    // From here on a file-picker pick is handled like the other attachment paths.
                    mImageList.add(detail)
                    imageAdapter.setImages(mImageList)

                    isProcessing(true)

                    UploadAssignmentAttachmentService.enqueueUpload(
                            this@TeacherContentActivity,
                            "0",
                            UserRole.TEACHER,
                            mSelectedFilePath.toString()
                    )
                }
            })
            show()
        }
    }

    /**
     * Holds its own list, separate from the activity's mImageList, so the activity's list stays
     * the source pushed in after each addition.
     */
    class ImageAdapter(val imageList: ArrayList<AssignmentDetail> = ArrayList()) :
            RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        val images get() = imageList

        /**
         * Clears before copying, so passing the adapter's own imageList would leave it empty; the
         * activity passes mImageList instead.
         */
        fun setImages(images: ArrayList<AssignmentDetail>) {
            imageList.clear()
            imageList.addAll(images)
            // Redraws every row after the full replacement.
            notifyDataSetChanged()
        }

        override fun getItemCount() = imageList.size

        /**
         * Each row shows an icon chosen from the entry's type, not a preview of the file, plus a
         * cancel control.
         */
        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val path = imageList[position]
            Glide.with(ViewUtils.getContext(holder.itemView))
                    .load(getFileIconRes(path.type))
                    .into(holder.itemView.imageUrl)
            // New listeners are created on every bind, each given the holder and the entry for
            // this position.
            holder.itemView.imageCancel.setOnClickListener(DismissItemClickListener(holder, path))
            holder.itemView.setOnClickListener(AttachmentClickListener(holder, path))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ImageViewHolder(ViewUtils.inflate(parent, R.layout.image_row))

        /**
         * Inner class so code holding only a holder can reach the adapter that created it.
         */
        inner class ImageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val adapter get() = this@ImageAdapter
        }
    }
}
