/*
 * Collects a class test's title, date, start and end times and one attachment, uploads the
 * attachment, then creates the test from the uploaded file's URL. The click listeners set up in
 * initViews open date and time pickers, chooser dialogs or permission requests. Permission results
 * launch pickers or capture apps, and onActivityResult stores the chosen file in filePath and
 * attachmentType and shows it as a chip. Submitting validates the form and passes filePath to
 * UploadUpdateService. The activity is the listener handed to FileUploadReceiver, which is
 * registered only between onStart and onStop, so onSuccess builds the ExamSubmission for the view
 * model, whose createdResponse then closes the screen.
 */
package com.brasaren.language.ui.classtest

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.DatePicker
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.main.base.activity.BaseActivity3 as BaseActivity
import app.assignment2.AttachmentTypes.AttachmentType
import app.classtest.assignment.AudioCancelAction
import app.classtest.assignment.AudioChooserAction
import app.classtest.assignment.DismissDialogAction
import app.classtest.assignment.ImageCancelAction
import app.classtest.assignment.ImageChooserAction
import app.classtest.assignment.StoragePermissions
import app.classtest.assignment.VideoOptionAction
import app.exam.model.ExamSubmission
import app.core.main.feature.classtest.viewmodel.ClassTestViewModel
import app.session.getUserId as sessionUserId
import upload.receiver.FileUploadReceiver
import app.attachment.FilePathUtils
import app.attachment.FilePickerConfig
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.upload.service.UploadUpdateService
import app.util.dayValue as getDay
import app.util.hourValue as getHour
import app.util.minuteValue as getMinute
import app.util.monthValue as getMonth
import app.util.yearValue as getYear
import app.util.hide
import app.util.isTextEmpty
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showError
import app.util.textString as textValue
import kotlinx.android.synthetic.main.activity_create_classtest.*
import okhttp3.ResponseBody
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreateClassTestActivity : BaseActivity<ClassTestViewModel>(),
    DatePickerDialog.OnDateSetListener,
    UploadUpdateService.FileUploadListener {

    /**
     * Each DateFormatFactory entry is itself a () -> SimpleDateFormat, so it can be passed
     * straight to lazy. The formatter is built on first access and then kept.
     */
    private val mDayFormatter by lazy(DateFormatFactory.dayFormatter)
    private val mMonthFormatter by lazy(DateFormatFactory.monthFormatter)
    private val mYearFormatter by lazy(DateFormatFactory.yearFormatter)

    /**
     * Set by openCamera before the camera app starts. The camera writes to this file through the
     * EXTRA_OUTPUT URI, so the IMAGE_REQUEST_CODE branch of onActivityResult reads the path from
     * here rather than from the result Intent.
     */
    private var imageFile: File? = null

    // Broadcast receiver for receiving file upload status updates
    private lateinit var mFileUploadReceiver: FileUploadReceiver
    /**
     * The filter matches only UPLOAD_BROADCAST_ACTION. Both lateinit fields are assigned in
     * initViews, and onStart uses them, so they must be set before the activity starts.
     */
    private lateinit var mFileIntentFilter: IntentFilter

    /**
     * Both times stay null until picked. They seed the time pickers and are checked against each
     * other so the start never lies after the end.
     */
    private var startTime: LocalTime? = null
    private var endTime: LocalTime? = null
    /**
     * This is the local path of the current attachment. It starts as "" and clearAttachment sets
     * it to null; the submit check treats both values, and a null from FilePathUtils.getPath, as
     * no attachment.
     */
    private var filePath: String? = ""
    /**
     * This stays NONE until a picker or capture result arrives. Its type becomes contentFileType
     * in onSuccess, and its icon and message label the chip.
     */
    private var attachmentType: AttachmentType = AttachmentType.NONE
    /**
     * Built by onDateSet without zero padding. For example, monthOfYear 2 (zero-based, so March)
     * and day 5 give "<year>-3-5". onSuccess uses it as submissionDate and as the date part of
     * both exam times.
     */
    private var selectedDate: String = ""

    /**
     * Each chooser dialog is built once on first click and reused after that. With
     * waitForPositiveButton false, tapping a list item runs the selection action at once.
     */
    private val mImageChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).title(R.string.dialog_title_image_chooser).listItems(
            R.array.image_choose_options,
            waitForPositiveButton = false,
            selection = ImageChooserAction(this)
        ).negativeButton(R.string.cancel, click = ImageCancelAction)
    }

    private val mAudioChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).title(R.string.dialog_title_audio_chooser).listItems(
            R.array.audio_choose_options,
            waitForPositiveButton = false,
            selection = AudioChooserAction(this)
        ).negativeButton(R.string.cancel, click = AudioCancelAction)
    }

    /**
     * This dialog lists the same option array as the audio dialog. The lambda converts the item
     * text to a String before forwarding it to VideoOptionAction.
     */
    private val mVideoChooserDialog: MaterialDialog by lazy {
        MaterialDialog(this).title(R.string.dialog_title_video_chooser).listItems(
            R.array.audio_choose_options,
            waitForPositiveButton = false,
            selection = { d, i, t -> VideoOptionAction(this)(d, i, t.toString()) }
        ).negativeButton(
            R.string.cancel,
            click = DismissDialogAction
        )
    }

    /**
     * Kept as a single instance so initViews can remove it before observing, which keeps the same
     * observer from being registered twice.
     */
    private val createdObserver = Observer<ResponseBody> {
        finish()
        Toast.makeText(this, "Successfully created", Toast.LENGTH_SHORT).show()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolbar()

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            title = "Create Class Test"
        }

        // Captured once when initViews runs. Every picker opened later defaults to this moment,
        // not to the time of the click.
        val calendar = Calendar.getInstance()

        dateLayout.setOnClickListener {
            val dialog = DatePickerDialog(
                this,
                R.style.DatePickerTheme,
                this,
                calendar.getYear(),
                calendar.getMonth(),
                calendar.getDay()
            )

            // Setting the minimum one second before the captured time keeps today selectable while
            // disabling earlier days.
            dialog.datePicker.minDate = (calendar.timeInMillis - 1000)
            dialog.show()

            // Buttons are restyled after show() because an AlertDialog's buttons are only
            // available once the dialog has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        startTimeLayout.setOnClickListener {
            val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                onStartTimeSet(hourOfDay, minuteOfHour)
            }

            // The picker reopens at the previously accepted start time, or at the captured current
            // hour and minute if none is set.
            val initialHour = startTime?.hour ?: calendar.getHour()
            val initialMinute = startTime?.minute ?: calendar.getMinute()

            // The final false argument makes the picker use the 12-hour view.
            val dialog = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                listener,
                initialHour,
                initialMinute,
                false
            )
            dialog.show()

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        endTimeLayout.setOnClickListener {
            val listener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                onEndTimeSet(hourOfDay, minuteOfHour)
            }

            // The picker reopens at the previously accepted end time, or at the captured current
            // time if none is set.
            val initialHour = endTime?.hour ?: calendar.getHour()
            val initialMinute = endTime?.minute ?: calendar.getMinute()

            val dialog = TimePickerDialog(
                this,
                R.style.DatePickerTheme,
                listener,
                initialHour,
                initialMinute,
                false
            )
            dialog.show()

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                setTextColor(ContextCompat.getColor(this@CreateClassTestActivity, R.color.colorPrimary))
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // The view model must be assigned before the observers below are attached to its LiveData.
        viewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
        viewModel.createdResponse.apply {
            // Removing the observer first means running this setup again still leaves exactly one
            // observer on createdResponse.
            removeObserver(createdObserver)
            observe(this@CreateClassTestActivity, createdObserver)
        }
        viewModel.message.observe(this) { showMessage(it) }

        txtAssignmentTitle.requestFocus()

        mFileUploadReceiver = FileUploadReceiver(this)
        mFileIntentFilter = IntentFilter(UPLOAD_BROADCAST_ACTION)

        // Once the title has any text, the error marker set by a failed check is cleared.
        txtAssignmentTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                     txtAssignmentTitle.error = null
                }
            }
        })

        // Image and video options need a camera; audio checks for a microphone below. Without the
        // feature, an error is shown and no dialog opens.
        imgBtnImageChooser.setOnClickListener {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                mImageChooserDialog.show()
            } else {
                txtAssignmentTitle.showError(R.string.err_camera_hardware)
            }
        }

        imgBtnVideo.setOnClickListener {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                mVideoChooserDialog.show()
            } else {
                txtAssignmentTitle.showError(R.string.err_camera_hardware)
            }
        }

        imgBtnAudio.setOnClickListener {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                mAudioChooserDialog.show()
            } else {
                showMessage(R.string.err_microphone_hardware)
            }
        }

        imgBtnAttachment.setOnClickListener {
            // Without storage permission the request is made with
            // STORAGE_GROUP_PERMISSION_REQ_CODE, and onRequestPermissionsResult opens the picker
            // once it is granted.
            if (PermissionUtils.hasSelfPermissions(this, *StoragePermissions.STORAGE_PERMISSIONS)) {
                openDocumentPicker()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    StoragePermissions.STORAGE_PERMISSIONS,
                    STORAGE_GROUP_PERMISSION_REQ_CODE
                )
            }
        }

        // The checks run in order, and the first one that fails shows a toast and stops the
        // handler. Only a fully filled form starts the upload; the test itself is created later,
        // in onSuccess.
        lblCreateAssignment.setOnClickListener {
            when {
                txtAssignmentTitle.isTextEmpty() -> {
                    Toast.makeText(this, "Please write a subject", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                lblDate.isTextEmpty() -> {
                    Toast.makeText(this, "Please choose class test submission date", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                lblStartTime.isTextEmpty()
                        || lblEndTime.isTextEmpty() -> {
                    Toast.makeText(this, "Please enter exam start and end time ", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                filePath.isNullOrEmpty() -> {
                    Toast.makeText(this, "Please upload your class test paper", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }

            if (isNetworkAvailable()) {
                // The filePath check above guarantees a non-empty value here, so the non-null
                // assertion cannot fail on this path.
                UploadUpdateService.enqueueUpload(this, filePath!!)
            } else {
                showMessage(R.string.err_no_internet)
            }
        }

        chipAttachment.setOnCloseIconClickListener {
            clearAttachment()
        }
    }

    /**
     * A start time after the current endTime is rejected and leaves the old value in place; a
     * start equal to the end is accepted. For 14:05 the label shows "02:05 PM" and the tag holds
     * "14:05:00", which onSuccess sends.
     */
    private fun onStartTimeSet(hourOfDay: Int, minuteOfHour: Int) {
        val selectedTime = LocalTime.of(hourOfDay, minuteOfHour)
        if (endTime != null && selectedTime.isAfter(endTime)) {
            lblDate.showError(R.string.err_start_date)
        } else {
            startTime = selectedTime
            lblStartTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            lblStartTime.tag = startTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    /**
     * This mirrors onStartTimeSet: an end time before the current startTime is rejected, and an
     * equal time is accepted. The label gets the 12-hour text and the tag the 24-hour "HH:mm:ss"
     * form.
     */
    private fun onEndTimeSet(hourOfDay: Int, minuteOfHour: Int) {
        val selectedTime = LocalTime.of(hourOfDay, minuteOfHour)
        if (startTime != null && selectedTime.isBefore(startTime)) {
            lblDate.showError(R.string.err_end_date)
        } else {
            endTime = selectedTime
            lblEndTime.text = selectedTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
            lblEndTime.tag = endTime!!.format(DateTimeFormatter.ofPattern("HH:mm:ss"))
        }
    }

    private fun openDocumentPicker() {
        val mimeTypes: Array<String> = FilePickerConfig.SUPPORTED_MIMETYPES

        var mimeType = "*/*"
        if (mimeTypes.size == 1)
            mimeType = mimeTypes[0]

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = mimeType
        //only pick given mimetypes
        if (mimeTypes.isNotEmpty())
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

        val chooser = Intent.createChooser(
            intent,
            "Choose document"
        )
        startActivityForResult(chooser, ATTACHMENT_REQUEST_CODE)
    }

    /**
     * Resets all three pieces of attachment state together, so the submit check again reports a
     * missing file.
     */
    private fun clearAttachment() {
        attachmentType = AttachmentType.NONE
        chipAttachment.hide()
        filePath = null
    }

    /**
     * The temp file is created before the camera app starts so that its FileProvider URI can be
     * handed over as EXTRA_OUTPUT. If no app handles the Intent, no file is made.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            imageFile = File.createTempFile(
                "JPEG_",  /* prefix */
                ".jpg",  /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
            )
            val photoURI = FileProvider.getUriForFile(
                this, "com.brasaren.language.fileprovider",
                imageFile!!
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(takePictureIntent, IMAGE_REQUEST_CODE)
        } else {
            showMessage(R.string.err_no_camera)
        }
    }

    /**
     * The recorder is launched only when some installed app resolves RECORD_SOUND_ACTION; the
     * result arrives under AUDIO_REQUEST_CODE.
     */
    private fun openAudioRecorder() {
        val takeAudioIntent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        if (takeAudioIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takeAudioIntent, AUDIO_REQUEST_CODE)
        } else {
            showMessage(R.string.err_no_audio_app)
        }
    }

    /**
     * The capture Intent is launched only if an app resolves it; onActivityResult then reads the
     * video's location from the returned data URI.
     */
    private fun openVideoCapture() {
        val takeVideoCapture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (takeVideoCapture.resolveActivity(packageManager) != null) {
            val dir: File = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "videos")
            val fileName = "VID_assignment.mp4"
            val photoURI = FileProvider.getUriForFile(
                this, "com.brasaren.language.fileprovider",
                File(dir, fileName)
            )
            startActivityForResult(takeVideoCapture, VIDEO_REQUEST_CODE)
        } else {
            txtAssignmentTitle.showError(R.string.err_no_video_app)
        }
    }

    /**
     * Registration in onStart pairs with unregistration in onStop, so upload updates reach this
     * screen only while it is visible.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFileUploadReceiver, mFileIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mFileUploadReceiver)
    }

    /**
     * Each branch acts only on RESULT_OK. Every branch except the camera one also needs a non-null
     * data URI, which FilePathUtils turns into a path. A new result replaces whatever attachment
     * was held before.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                attachmentType = AttachmentType.IMAGE
                filePath = imageFile?.path
                Toast.makeText(this, "Image saved: $filePath", Toast.LENGTH_SHORT).show()
                showAttachment(attachmentType)
            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    if (contentURI != null) {
                        attachmentType = AttachmentType.IMAGE
                        filePath = FilePathUtils.getPath(this, contentURI)
                        Toast.makeText(this, "Image found: $filePath", Toast.LENGTH_SHORT).show()
                        showAttachment(attachmentType)
                    }
                }
            }
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    if (contentURI != null) {
                        attachmentType = AttachmentType.VIDEO
                        filePath = FilePathUtils.getPath(this, contentURI)
                        Toast.makeText(this, "Video found: $filePath", Toast.LENGTH_SHORT).show()
                        showAttachment(attachmentType)
                    }
                }
            }
        } else if (requestCode == AUDIO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    if (contentURI != null) {
                        attachmentType = AttachmentType.AUDIO
                        filePath = FilePathUtils.getPath(this, contentURI)
                        Toast.makeText(this, "Audio found: $filePath", Toast.LENGTH_SHORT).show()
                        showAttachment(attachmentType)
                    }
                }
            }
        } else if (requestCode == ATTACHMENT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    if (contentURI != null) {
                        attachmentType = AttachmentType.ATTACHMENT
                        filePath = FilePathUtils.getPath(this, contentURI)
                        Toast.makeText(this, "File found: $filePath", Toast.LENGTH_SHORT).show()
                        showAttachment(attachmentType)
                    }
                }
            }
        }
    }

    /**
     * The chip's icon and text come from the attachment type, so the same chip serves images,
     * video, audio and documents.
     */
    private fun showAttachment(attachmentType: AttachmentType) {
        chipAttachment.apply {
            setChipIconResource(attachmentType.iconResId)
            setText(attachmentType.messageResId)
        }
        chipAttachment.show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so 1 is added both here and for LocalDate.
        selectedDate = "$year-${monthOfYear + 1}-$dayOfMonth"
        val date = LocalDate.of(year, monthOfYear + 1, dayOfMonth)
        // The label shows a form such as "05 Mar <year>", while the tag keeps the ISO "yyyy-MM-dd"
        // form.
        val dateString = date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
        lblDate.text = dateString
        lblDate.tag = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each permission request code resumes the action that needed the permission, and only
        // when every requested permission was granted. A denial does nothing further.
        when (requestCode) {
            IMAGE_GROUP_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Opens the gallery; the chosen image comes back under
                    // IMAGE_GALLERY_REQUEST_CODE.
                    startActivityForResult(
                        Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        ),
                        IMAGE_GALLERY_REQUEST_CODE
                    )
                }
            }
            IMAGE_CAMERA_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openCamera()
                }
            }
            VIDEO_GROUP_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    // Video and audio picked from files go through ACTION_GET_CONTENT. They return
                    // under the same request codes as capture and recording, so onActivityResult
                    // handles both sources the same way.
                    val takeVideoIntent = Intent(Intent.ACTION_GET_CONTENT)
                    takeVideoIntent.type = "video/*"
                    startActivityForResult(takeVideoIntent, VIDEO_REQUEST_CODE)
                }
            }
            VIDEO_CAMERA_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openVideoCapture()
                }
            }
            AUDIO_GROUP_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    val takeAudioIntent = Intent(Intent.ACTION_GET_CONTENT)
                    takeAudioIntent.type = "audio/*"
                    startActivityForResult(takeAudioIntent, AUDIO_REQUEST_CODE)
                }
            }
            AUDIO_RECORDER_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openAudioRecorder()
                }
            }
            STORAGE_GROUP_PERMISSION_REQ_CODE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    openDocumentPicker()
                }
            }
        }
    }

    override fun onSuccess(
        fileURL: String,
        fileName: String,
        fileSize: String,
        message: String
    ) {
        // This runs once the upload service reports success for the file. The class test is only
        // created from the uploaded file's URL, so creation always follows a finished upload. The
        // file type is the attachment's type.
        val classTest = ExamSubmission().apply {
            contentFilePath = fileURL
            contentFileType = attachmentType.type
            // Each time joins the unpadded date with the 24-hour tag from the time label, for
            // example "<year>-3-5 14:05:00".
            examStartTime = "$selectedDate ${lblStartTime.tag}"
            examEndTime = "$selectedDate ${lblEndTime.tag}"
            remarks = ""
            testType = "CW"
            submissionDate = selectedDate
            teacherId = sessionUserId() // Context.getUserId() is a hidden framework member (the device user)
            title = txtAssignmentTitle.textValue()
        }

        // Connectivity is checked again because the upload may finish after the network has
        // dropped.
        if (isNetworkAvailable()) {
            viewModel.createClassTest(classTest)
        } else {
            showMessage(R.string.err_no_internet)
        }
    }

    /**
     * Shows the progress indicator while processing is reported and hides it otherwise.
     */
    override fun isProcessing(isProcessing: Boolean) {
        val loader = createAssignmentProgress
        if (isProcessing) loader.show() else loader.hide()
    }

    override fun showMessage(messageResId: Int) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show()
    }

    override fun onError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A menu resource id of 0 is returned for this screen.
     */
    override fun getLayout(): Int = R.layout.activity_create_classtest
    override fun getMenuResId(): Int = 0

    companion object {
        /**
         * Activity request codes are kept apart from the permission request codes below, so the
         * two dispatchers never confuse a result.
         */
        private const val IMAGE_REQUEST_CODE = 1001
        private const val IMAGE_GALLERY_REQUEST_CODE = 2002
        private const val VIDEO_REQUEST_CODE = 3003
        private const val AUDIO_REQUEST_CODE = 4004
        private const val ATTACHMENT_REQUEST_CODE = 5005

        private const val STORAGE_GROUP_PERMISSION_REQ_CODE = 14
        private const val AUDIO_GROUP_PERMISSION_REQ_CODE = 15
        private const val IMAGE_CAMERA_PERMISSION_REQ_CODE = 16
        private const val IMAGE_GROUP_PERMISSION_REQ_CODE = 17
        private const val VIDEO_GROUP_PERMISSION_REQ_CODE = 18
        private const val AUDIO_RECORDER_PERMISSION_REQ_CODE = 19
        private const val VIDEO_CAMERA_PERMISSION_REQ_CODE = 20

        /**
         * The receiver's filter uses this action, so only broadcasts sent with exactly this string
         * reach it.
         */
        private const val UPLOAD_BROADCAST_ACTION = "com.brasaren.language:BROADCAST_UPDATE_FILE"

        /**
         * Each entry implements the function type, so invoking an entry builds a new
         * SimpleDateFormat in Locale.US. The entry decides the pattern: a weekday name, day with
         * month name, or day, short month and year.
         */
        private enum class DateFormatFactory : () -> SimpleDateFormat {
            monthFormatter,
            dayFormatter,
            yearFormatter;

            override fun invoke(): SimpleDateFormat {
                return when (this) {
                    dayFormatter -> SimpleDateFormat("EEEE", Locale.US)
                    monthFormatter -> SimpleDateFormat("dd MMMM", Locale.US)
                    yearFormatter -> SimpleDateFormat("dd MMM yyyy", Locale.US)
                }
            }
        }
    }
}
