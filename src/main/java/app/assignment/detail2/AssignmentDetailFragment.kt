/*
 * Shows one assignment's detail screen either for a student, when a student assignment comes in
 * the arguments, or for a teacher, when a teacher response list does, and lets the user attach
 * images, video, audio, recordings and other files. Each picked file arrives in onActivityResult,
 * in the file picker callback or from stopRecording, and is appended to attachmentItems and the
 * image strip. When attachmentMode is not 0 the file is also enqueued with the upload service, and
 * finished uploads come back through onFileUploaded. Server work goes through the activity-scoped
 * AssignmentViewModel, whose LiveData results are handled by the observer fields near the end of
 * the class. Submitting, giving the assignment and showing its recipients are handed to the host
 * through Callback. A non-null responseList selects the teacher branches throughout, so the
 * arguments must be read in onCreate before the view is built.
 */
package app.assignment.detail2

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback as AwsCallback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.bumptech.glide.Glide
import app.common.data.Resource
import com.brasaren.language.R
import com.brasaren.language.common.base.BaseFragment3
import app.school.data.Student
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import app.assignment.attachment.upload.UploadStatusReceiver
import app.assignment2.AttachmentTypes.AttachmentType
import com.brasaren.language.ui.attachment.AttachmentUtils
import app.assignment.AssignmentContent
import app.assignment2.AssignmentRequest
import app.assignment.AssignmentResponse2 as AssignmentUpdateResponse
import app.assignment.AssignmentViewModel
import app.assignment.AssignmentDetail
import app.assignment.group.AssignmentDetails
import app.data.submission.AssignmentStatus as SubmissionStatus
import app.assignment.model.AssignmentDetail as AssignmentDetailModel
import app.auth.response.AuthResponse
import com.brasaren.language.ui.prefs.SessionUtils
import app.school.data.Detail
import app.student.common.CourseRepository
import app.student.common.model.SelectableStudent
import com.brasaren.language.ui.user.User
import app.attachment.BitmapUtils
import app.attachment.FilePathUtils
import com.brasaren.language.util.getFileIconRes
import com.brasaren.myelsalib.R as LibR
import com.github.angads25.filepicker.controller.DialogSelectionListener
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import app.util.ViewUtils
import kotlinx.android.synthetic.main.fragment_newassignment_detail.*
import org.jetbrains.anko.doAsync
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import permissions.dispatcher.PermissionUtils
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeoutException

/**
 * The date picker opened by Give assignment reports back through onDateSet, and attachment uploads
 * report back through the upload callback; the host activity must implement Callback.
 */
class AssignmentDetailFragment : BaseFragment3<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener,
    UploadAssignmentAttachmentService.UploadCallback {

    companion object

    /**
     * Built on first use, so a context must be attached when it is first shown; Yes calls
     * submitAttachments, which still refuses when attachmentItems is empty.
     */
    private val mNoAttachmentDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "No attachment found. Are you sure you want to submit the assignment?")
            positiveButton(R.string.yes) { submitAttachments() }
            negativeButton(R.string.no)
        }
    }

    /**
     * Built once on first show, so the prefill is the title at that moment, taken from the teacher
     * model first and the student model otherwise; later shows reuse the same dialog. With
     * waitForPositiveButton the callback runs only when Update is pressed, and it passes at most
     * 160 characters to submitTitle.
     */
    private val mEditAssignmentTitleDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.hint_assignment_name)
            input(
                prefill = if (responseList != null) responseList?.title else studentAssignment?.title,
                inputType = 262144,
                maxLength = 160,
                waitForPositiveButton = true
            ) { dialog, text -> submitTitle(dialog, text.toString()) }
            positiveButton(R.string.update)
        }
    }

    /**
     * Type recorded for the file being uploaded; onFileUploaded falls back to it only when no
     * picked item matches the returned address.
     */
    private var attachmentType: String = ""
    /**
     * Read by sendObserver: 1 sends teacherFiles through the teacher callback, and any other value
     * sends studentFiles through the student callback.
     */
    var selectionMode: Int = 0
    private var pendingRequest: Int = 0
    private var studentSelection: CourseRepository? = null
    var uploadItems: ArrayList<SelectableStudent> = arrayListOf()
    /**
     * Every file picked or recorded on this screen, in pick order; the image strip receives
     * copies, and submitAttachments only checks that this list is not empty.
     */
    private var attachmentItems: ArrayList<AssignmentDetail> = arrayListOf()
    /** The student's answer files as the upload answered them (their addresses). */
    val uploadedItems: ArrayList<AssignmentDetail> = arrayListOf()
    /**
     * Registered in onStart and removed in onStop for the file-update broadcast, so it listens
     * only while the fragment is started.
     */
    private val uploadReceiver = UploadStatusReceiver(this)

    /**
     * Which of studentAssignment and responseList is set decides the mode: studentAssignment gives
     * the student view and responseList the teacher view, and most branches test responseList
     * first.
     */
    private var studentAssignment: AssignmentDetails? = null
    var responseList: AssignmentDetailModel? = null
    /**
     * Temporary file the camera app writes into; it is set by openCamera and read back when result
     * 1001 arrives.
     */
    private var cameraFile: File? = null
    /**
     * Path of the latest picked file; the chip shows it, the send action checks it, and
     * clearAttachment empties it.
     */
    private var mSelectedFilePath: String? = null

    /**
     * Created only by showGiveAssignmentOptions, so the Give assignment button does nothing until
     * that method has run.
     */
    private var datePicker: DatePickerDialog? = null
    var dialog: MaterialDialog? = null

    var listener: Callback? = null
    /**
     * Date in yyyy-MM-dd form set by onDateSet; sendObserver refuses to submit while it is null.
     */
    private var selectedDate: String? = null

    var submissionDate: String?
        get() = selectedDate
        set(value) { selectedDate = value }
    /**
     * contentId and the file name fields below are filled from each content item in
     * submitObserver, so after the loop they hold the values of the last item.
     */
    var contentId: String? = null
    private var fileBaseName: String? = null
    private var fullFileName: String? = null
    private var fileStem: String? = null
    private var fileExtension: String? = null
    private var fileUrl: String? = null

    /**
     * Created in startRecording; the StopAudio button that calls stopRecording exists only in the
     * row startRecording builds after the recorder is created, so the recorder is set before
     * stopRecording can run.
     */
    private lateinit var recorder: MediaRecorder
    private var audioFile: File? = null

    /**
     * Comes from the student_status argument: "c" hides the attachment options and the remove
     * buttons of the strip, and "w" selects the student menu.
     */
    private var studentStatus: String = ""
    /**
     * 0 only shows the picked file on the chip; any other value also starts its upload at once.
     * The add-more dialog and the student-assignment setup both set it to 3.
     */
    private var attachmentMode: Int = 0
    private var attachmentName: String = ""
    /**
     * teacherFiles and studentFiles are handed to the host by sendObserver, teacherFiles when
     * selectionMode is 1 and studentFiles otherwise.
     */
    val teacherFiles = ArrayList<Student>()
    val studentFiles = ArrayList<Detail>()

    /**
     * Set by submitTitle before the request is sent and read by updateObserver to redraw the
     * header once the update succeeds.
     */
    var editedTitle: String = ""

    override fun getLayout(): Int = R.layout.fragment_newassignment_detail
    /**
     * Role S1 gets the student menu only while student_status is "w" and menu 0 otherwise; every
     * other role gets the teacher menu.
     */
    override fun getMenu(): Int = when {
        SessionUtils.getRole(activity!!) == "S1" -> {
            if (arguments?.getString("student_status") == "w") R.menu.menu_studentassignment_details
            else 0
        }
        else -> R.menu.menu_assignment_details
    }

    override fun isProcessing(show: Boolean) {
        if (show) ViewUtils.show(assignmentDetailProgress)
        else ViewUtils.hide(assignmentDetailProgress)
    }

    override fun showMessage(messageId: Int) {
        ViewUtils.showToastRes(this, messageId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val assignment = mViewModel.submitState()
        // Removing processingObserver before observing again keeps a single registration if this
        // method runs again for the same fragment; unlike the observers below, it is tied to the
        // fragment's own lifecycle.
        assignment.removeObserver(processingObserver)
        assignment.observe(this, processingObserver)
        // Teacher-side data is observed only when a response list came in the arguments; otherwise
        // only the list response is observed. These observers use the fragment's view lifecycle as
        // owner, so they end with this fragment's view.
        if (responseList != null) {
            mViewModel.attachments().observe(viewLifecycleOwner, teacherAttachmentsObserver)
            mViewModel.contents().observe(viewLifecycleOwner, filesObserver)
            mViewModel.contentDetails.observe(viewLifecycleOwner, submitObserver)
            mViewModel.sendResult.observe(viewLifecycleOwner, sendObserver)
            mViewModel.updateResult.observe(viewLifecycleOwner, updateObserver)
            mViewModel.countResponse.observe(viewLifecycleOwner, countObserver)
        } else {
            mViewModel.listResponse.observe(viewLifecycleOwner, listObserver)
        }
    }

    /**
     * Each request code is the result of one picker: 1001 is the camera started by openCamera,
     * 2002 a gallery pick, 3003 a picked or recorded video, 4004 an audio pick and 5005 any other
     * file. Every accepted file is added to attachmentItems and the strip. When attachmentMode is
     * not 0 the file is also uploaded with the teacher role and the assignment id, or with the
     * text "null" when no teacher assignment is loaded.
     */
    @RequiresApi(19)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into cameraFile, so cameraFile must still be set when this
                    // result returns; the path listed is the one BitmapUtils.save returns for it.
                    mSelectedFilePath = BitmapUtils.save(cameraFile!!)
                    attachmentItems.add(AssignmentDetail().apply {
                        path = mSelectedFilePath
                        type = "image"
                    })
                    getAdapter().updateImages(attachmentItems)
                    ViewUtils.showToast(this, "Image saved: $mSelectedFilePath")
                    if (attachmentMode == 0) {
                        showAttachmentChip(AttachmentType.IMAGE)
                    } else {
                        attachmentType = "image"
                        isProcessing(true)
                        UploadAssignmentAttachmentService.enqueueUpload(
                            context!!,
                            responseList?.assignmentId?.toString()
                                ?: "null",
                            role = User.UserRole.TEACHER,
                            path = "$mSelectedFilePath"
                        )
                    }
                }
            }
            2002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { intent ->
                        intent.data?.also {
                            // The picked image is copied under a name made of the current time in
                            // milliseconds, and only the path part of the returned location is
                            // kept.
                            mSelectedFilePath =
                                Uri.parse(BitmapUtils.copy(activity!!, it, "${System.currentTimeMillis()}")).path
                            attachmentItems.add(AssignmentDetail().apply {
                                path = mSelectedFilePath
                                type = "image"
                            })
                            getAdapter().updateImages(attachmentItems)
                            ViewUtils.showToast(this, "Image found: $mSelectedFilePath")
                            if (attachmentMode == 0) {
                                showAttachmentChip(AttachmentType.IMAGE)
                            } else {
                                showAttachmentChip(AttachmentType.IMAGE)
                                attachmentType = "image"
                                isProcessing(true)
                                UploadAssignmentAttachmentService.enqueueUpload(
                                    context!!,
                                    responseList?.assignmentId?.toString()
                                        ?: "null",
                                    role = User.UserRole.TEACHER,
                                    path = "$mSelectedFilePath"
                                )
                            }
                        }
                    }
                }
            }
            3003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { intent ->
                        intent.data?.also {
                            // The content address returned by the picker or the video recorder is
                            // turned into a file path, and that path is what the strip lists and
                            // the upload sends.
                            mSelectedFilePath = FilePathUtils.getPath(context!!, it)
                            ViewUtils.showToast(this, "Video found: $mSelectedFilePath")
                            attachmentItems.add(AssignmentDetail().apply {
                                path = mSelectedFilePath
                                type = "video"
                            })
                            getAdapter().updateImages(attachmentItems)
                            if (attachmentMode == 0) {
                                showAttachmentChip(AttachmentType.VIDEO)
                            } else {
                                showAttachmentChip(AttachmentType.VIDEO)
                                attachmentType = "video"
                                isProcessing(true)
                                UploadAssignmentAttachmentService.enqueueUpload(
                                    context!!,
                                    responseList?.assignmentId?.toString()
                                        ?: "null",
                                    role = User.UserRole.TEACHER,
                                    path = "$mSelectedFilePath"
                                )
                            }
                        }
                    }
                }
            }
            4004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { intent ->
                        intent.data?.also {
                            // The resolved path is stored as the selected path.
                            mSelectedFilePath = FilePathUtils.getPath(context!!, it)
                            attachmentItems.add(AssignmentDetail().apply {
                                path = mSelectedFilePath
                                type = "audio"
                            })
                            getAdapter().updateImages(attachmentItems)
                            ViewUtils.showToast(this, "Audio found: $mSelectedFilePath")
                            if (attachmentMode == 0) {
                                showAttachmentChip(AttachmentType.AUDIO)
                            } else {
                                showAttachmentChip(AttachmentType.AUDIO)
                                attachmentType = "audio"
                                isProcessing(true)
                                UploadAssignmentAttachmentService.enqueueUpload(
                                    context!!,
                                    responseList?.assignmentId?.toString()
                                        ?: "null",
                                    role = User.UserRole.TEACHER,
                                    path = "$mSelectedFilePath"
                                )
                            }
                        }
                    }
                }
            }
            5005 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let { intent ->
                        intent.data?.also {
                            mSelectedFilePath = FilePathUtils.getPath(context!!, it)
                            attachmentItems.add(AssignmentDetail().apply {
                                path = mSelectedFilePath
                                // The MIME type reported by the content resolver becomes the
                                // item's type; if the resolver knows no type for the address, the
                                // !! throws.
                                type = activity?.contentResolver?.getType(it)!!
                            })
                            getAdapter().updateImages(attachmentItems)
                            ViewUtils.showToast(this, "File found: $mSelectedFilePath")
                            if (attachmentMode == 0) {
                                showAttachmentChip(AttachmentType.ATTACHMENT)
                            } else {
                                showAttachmentChip(AttachmentType.ATTACHMENT)
                                isProcessing(true)
                                attachmentType = activity?.contentResolver?.getType(it)!!
                                // The upload starts only when a file path was found.
                                if (mSelectedFilePath != null)
                                    UploadAssignmentAttachmentService.enqueueUpload(
                                        context = context!!,
                                        assignmentId = responseList?.assignmentId?.toString()
                                            ?: "null",
                                        role = User.UserRole.TEACHER,
                                        path = "$mSelectedFilePath"
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The host must implement Callback or this throws, so listener is non-null from attach until
     * onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement AssignmentDetailFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.activity?.let {
            // The view model comes from the activity, so the host and its other fragments share it
            // and its LiveData.
            mViewModel = ViewModelProviders.of(it).get(AssignmentViewModel::class.java)
        }
            ?: throw RuntimeException("Invalid activity")
        // When arguments exist, student_status must be among them or the !! throws; with no
        // arguments both models stay null and studentStatus stays empty.
        arguments?.let {
            responseList = it.getParcelable("com.brasaren.language.ui.newassignement.data.model.teacher.ResponseList")
            studentAssignment = it.getParcelable("student_assignment")
            studentStatus = it.getString("student_status")!!
        }

        // The AWS mobile client is initialised with this activity's configuration; the result acts
        // only on the signed-in and signed-out states, and initialisation errors are ignored.
        AWSMobileClient.getInstance()
            .initialize(activity!!, AWSConfiguration(activity!!), object : AwsCallback<UserStateDetails> {
                override fun onError(e: Exception) {
                }

                override fun onResult(userStateDetails: UserStateDetails) {
                    when (userStateDetails.userState) {
                        UserState.SIGNED_IN -> {
                            ViewUtils.showToast(this@AssignmentDetailFragment, "")
                        }
                        UserState.SIGNED_OUT -> {
                            AWSMobileClient.getInstance().signIn(
                                "<USERNAME>",
                                "<PASSWORD>",
                                null,
                                SignInCallback()
                            )
                        }
                        else -> {}
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The picker's month is zero-based, hence month + 1, so month index 0 and day 5 give
     * yyyy-01-05. After the date is stored, a single-choice list of schedule types opens, and
     * ScheduleTypeListener receives the choice.
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        selectedDate = LocalDate.of(year, month + 1, day).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        MaterialDialog(context!!).show {
            title(R.string.give_assignment)
            listItemsSingleChoice(
                R.array.schedule_types,
                selection = ScheduleTypeListener(this@AssignmentDetailFragment)
            )
            positiveButton(R.string.choose)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Send asks for confirmation when no file path is selected and otherwise submits straight
     * away.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            if (mSelectedFilePath == null || mSelectedFilePath.isNullOrEmpty()) {
                mNoAttachmentDialog.show()
            } else {
                submitAttachments()
            }
            return true
        }

        if (item.itemId == R.id.action_status) {

            // Marks the assignment "c" for the signed-in student; it needs a student assignment,
            // because its id is read with !!.
            val status = SubmissionStatus().apply {
                assignmentId = studentAssignment?.assignmentId!!
                assignmentStatus = "c"
                studentUserId = SessionUtils.getStudentUserId(activity!!)
            }

            if (activity?.let { ViewUtils.isConnected(it) }!!) {
                mViewModel.updateAssignmentStatus(status)
            } else {
                ViewUtils.showToastRes(this, R.string.err_no_internet)
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each code maps to one attachment action, started only when every requested permission
        // was granted: 5 opens the file picker, 6 the audio pick, 7 the camera, 8 the gallery, 9
        // the video pick, 10 recording and 11 video recording. A video recorded under 11 returns
        // as 3003, the same code as a picked video.
        when (requestCode) {
            5 -> if (PermissionUtils.verifyPermissions(*grantResults)) openFilePicker()
            6 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                Intent(Intent.ACTION_GET_CONTENT).also {
                    it.type = "audio/*"
                    startActivityForResult(it, 4004)
                }
            }
            7 -> if (PermissionUtils.verifyPermissions(*grantResults)) openCamera()
            8 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ).also {
                    startActivityForResult(it, 2002)
                }
            }
            9 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
                Intent(Intent.ACTION_GET_CONTENT).also {
                    it.type = "video/*"
                    startActivityForResult(it, 3003)
                }
            }
            10 -> if (PermissionUtils.verifyPermissions(*grantResults)) startRecording()

            11 -> if (PermissionUtils.verifyPermissions(*grantResults)) openVideoCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle("Assignment Details")
        // Paired with the unregister in onStop, so the receiver is registered at most once at any
        // time.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(uploadReceiver, IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(uploadReceiver)
    }

    /** A file is uploaded: a student's answer is kept for sending, a teacher's is added to the assignment. */
    override fun onFileUploaded(fileURL: String, fileName: String, fileSize: String, message: String, usertype: String) {
        isProcessing(false)
        // The file keeps the type it was picked as (the upload's address ends with its name), not the last one chosen.
        val picked = attachmentItems.lastOrNull { fileURL.endsWith("/" + File(it.path ?: "").name.replace("\\s+".toRegex(), "+")) }
        val item = AssignmentDetail().apply { path = fileURL; type = picked?.type ?: attachmentType }
        val assignment = responseList
        // Without a teacher assignment the item waits in uploadedItems; with one it is saved to
        // the assignment and added to the file list only when the save succeeds.
        if (assignment == null) uploadedItems.add(item)
        else mViewModel.updateFile(assignment.assignmentId, item).observe(this, Observer {
            // A new list is built because updateFiles clears the adapter's own list, the one files
            // returns, before copying its argument.
            if (it is Resource.Success) getFileAdapter().run { updateFiles(ArrayList(files + item), tv_filetitle, tv_addMoreFiles, filelist) }
        })
    }

    override fun onUploadError(message: String) {
        isProcessing(false)
        ViewUtils.showToast(this, message)
    }

    /**
     * Builds the header, both lists and the option buttons, then fills the lists from whichever
     * model onCreate loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignmentTitle.apply {
            // The header is the title, a newline and then the due date at half size; for the title
            // "Essay" the date span starts at index 6 and runs to the end of the builder.
            val builder = SpannableStringBuilder()
            val title = if (responseList != null) responseList?.title else studentAssignment?.title
            builder.append(title).append("\n")
            val relSize = RelativeSizeSpan(0.50f)
            val startIndexOfLink = builder.length
            builder.append(formatDueDate())
            val endIndexOfLink = builder.length
            builder.setSpan(relSize, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = SpannedString(builder)
        }

        // Horizontal strip for picked files and the teacher's content files; its adapter copies
        // whatever list it is given.
        recycler_file?.apply {
            setHasFixedSize(true)
            val animationController =
                AnimationUtils.loadLayoutAnimation(ViewUtils.getContext(this), R.anim.anim_layout_fade_in)
            layoutAnimation = animationController
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = ImageAdapter(studentStatus)
        }

        recycler_filelist?.apply {
            setHasFixedSize(true)
            val animationController =
                AnimationUtils.loadLayoutAnimation(ViewUtils.getContext(this), R.anim.anim_layout_fade_in)
            layoutAnimation = animationController
            layoutManager = LinearLayoutManager(context)
            // The vertical list of uploaded files needs the host listener, so onAttach must
            // already have set it, or the !! throws.
            adapter = FileAdapter(studentStatus, listener!!, mViewModel, assignmentDetailProgress)
        }

        ViewUtils.show(attachmentOptionsLayout)
        // A student sees who assigned the work and the four attachment buttons. A teacher sees the
        // give options and, when online, the attachment and content maps for this user are
        // requested.
        if (studentAssignment != null) {
            if (!studentAssignment?.teacherName.isNullOrEmpty()) {
                ViewUtils.show(assignedBy)
                assignedBy.text = studentAssignment?.teacherName
            }
            showAttachmentOptions()
        } else if (responseList != null) {
            ViewUtils.hide(assignedBy)
            showGiveAssignmentOptions()

            if (activity?.let { ViewUtils.isConnected(it) }!!) {
                mViewModel.loadAttachments(SessionUtils.getUserId(context!!).toString())
                mViewModel.loadContents(SessionUtils.getUserId(context!!).toString())
            } else {
                ViewUtils.showToastRes(this, R.string.err_no_internet)
            }
        }

        // Every role other than S1 can rename the assignment: a pencil icon goes on the header,
        // and tapping the header opens the title dialog.
        if (SessionUtils.getRole(activity!!) != "S1") {
            val drawable: Drawable? =
                activity?.resources?.getDrawable(R.drawable.ic_writing_white_24dp)
            assignmentTitle.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
            assignmentTitle.setOnClickListener {
                mEditAssignmentTitleDialog.show()
            }
        }

        tv_addMoreFiles.setOnClickListener {
            // attachmentMode becomes 3 as soon as the label is tapped, before Yes is chosen, so
            // later picks upload at once even if No is chosen.
            attachmentMode = 3
            MaterialDialog(activity!!).show {
                message(text = "Do you want to add more files?")
                positiveButton(null, "Yes") {
                    showAttachmentOptions()
                }
                negativeButton(
                    null, "No",
                    DismissDialogAction
                )
            }
        }
        // For a student assignment, the student files go to the file list and the content files go
        // to the strip. resp can be cleared and refilled between the two calls because updateFiles
        // and updateImages copy its items.
        if (studentAssignment != null) {
            attachmentMode = 3
            val resp = arrayListOf<AssignmentDetail>()
            tv_filetitle.apply {
                val count = studentAssignment?.studentFiles?.size
                text = "${studentAssignment?.teacherName} Uploaded $count files"
            }
            studentAssignment?.studentFiles?.map {
                resp.add(AssignmentDetail().apply {
                    type = it?.fileType
                    path = it?.filePath
                })
            }
            getFileAdapter().updateFiles(
                resp, tv_filetitle,
                tv_addMoreFiles,
                filelist
            )

            if (studentStatus == "c") {
                ViewUtils.hide(attachmentOptionsLayout)
                ViewUtils.show(tv_yourfile)
            } else {
                ViewUtils.show(attachmentOptionsLayout)
                ViewUtils.hide(tv_yourfile)
            }

            // contentFiles must not be null here, or the !! throws.
            if (studentAssignment?.contentFiles?.isNotEmpty()!!) {
                resp.clear()
                studentAssignment?.contentFiles?.map {
                    resp.add(AssignmentDetail().apply {
                        type = it?.fileType
                        path = it?.filePath
                    })
                }
                getAdapter().updateImages(resp)
            }
        } else {

            // Teacher branch: files and uploadFiles are joined into one list; both must be
            // non-null and every entry needs an id, because of the !! calls.
            ViewUtils.show(tv_addMoreFiles)
            val resp = arrayListOf<AssignmentDetail>()
            ViewUtils.hide(assignedBy)

            tv_filetitle.apply {
                text = "Uploaded files: ${responseList?.files?.size}"
            }
            if (responseList?.files?.isEmpty()!!) {
                ViewUtils.hideLayout(filelist)
                tv_addMoreFiles.apply {
                    text = "Add Files"
                }
            } else {
                tv_addMoreFiles.apply {
                    text = "Add More Files"
                }
                ViewUtils.show(filelist)
            }
            if (!responseList?.files?.isEmpty()!!) {
                responseList?.files?.map {
                    resp.add(AssignmentDetail().apply {
                        id = it?.id!!
                        type = it.fileType
                        path = it.filePath
                    })
                }
            }
            if (!responseList?.uploadFiles?.isEmpty()!!) {
                responseList?.uploadFiles?.map {
                    resp.add(AssignmentDetail().apply {
                        id = it?.id!!
                        type = it.fileType
                        path = it.filePath
                    })
                }
            }

            getFileAdapter().updateFiles(
                resp, tv_filetitle,
                tv_addMoreFiles,
                filelist
            )
        }

        attachmentChip.setOnCloseIconClickListener {
            clearAttachment(this)
        }
    }

    /**
     * Adds two half-width buttons, Give assignment and Given to, beside whatever the row already
     * holds. It also prepares the date picker that Give assignment opens, starting on today's date
     * taken from Calendar.
     */
    private fun showGiveAssignmentOptions() {
        val optionsLayout = LinearLayout(context)
        optionsLayout.weightSum = 2.0f
        optionsLayout.orientation = LinearLayout.HORIZONTAL

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )

        addOptionButton(
            R.drawable.ic_reply_all_white_24dp,
            "Give assignment",
            outValue.resourceId,
            optionsLayout
        )
        addOptionButton(
            R.drawable.ic_assignment_turned_in_white_24dp,
            "Given to",
            outValue.resourceId,
            optionsLayout
        )

        attachmentOptionsLayout.addView(
            optionsLayout,
            layoutParams
        )
        Calendar.getInstance().also {
            datePicker = DatePickerDialog(
                context!!,
                R.style.DatePickerTheme, this,
                ViewUtils.getYear(it), ViewUtils.getMonth(it), ViewUtils.getDay(it)
            )
        }
    }

    /**
     * Replaces the option row with four equal buttons; their labels also serve as the action keys
     * in addOptionButton.
     */
    fun showAttachmentOptions() {
        attachmentOptionsLayout.removeAllViews()
        val optionsLayout = LinearLayout(context)
        optionsLayout.weightSum = 4.0f
        optionsLayout.orientation = LinearLayout.HORIZONTAL

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )

        addOptionButton(R.drawable.ic_image_white_24dp, "Image", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.ic_videocam_white_24dp, "Video", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.ic_audiotrack_white_24dp, "Audio", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.ic_attach_file_white_24dp, "Other", outValue.resourceId, optionsLayout)

        attachmentOptionsLayout.addView(optionsLayout, layoutParams)
    }

    /**
     * Opens a single-file picker rooted at /mnt; the first selected path becomes the current
     * attachment.
     */
    private fun openFilePicker() {
        val workingDir = "/mnt"
        val properties = DialogProperties().apply {
            selection_mode = 0
            selection_type = 0
            root = File(workingDir)
            error_dir = File(workingDir)
            offset = File(workingDir)
            extensions = null
        }
        val filePickerDialog = FilePickerDialog(activity, properties, R.style.sdcardTheme).apply {
            setTitle("Select a File")
            setDialogSelectionListener(object : DialogSelectionListener {
                override fun onSelectedFilePaths(files: Array<String>) {
                    ViewUtils.showToast(this@AssignmentDetailFragment, files[0])
                    mSelectedFilePath = files[0]
                    ViewUtils.showToast(this@AssignmentDetailFragment, mSelectedFilePath!!)
                    // The list type is chosen from substrings of the whole path in a fixed order,
                    // and the first match wins: "/mnt/a/talk.mp3" contains neither ppt nor doc, so
                    // it becomes "audio". With no match the MIME-map extension stays, and that can
                    // be empty.
                    var extension =
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(mSelectedFilePath!!)).toString())
                    if (mSelectedFilePath!!.contains("ppt", true)) {
                        extension = "ppt"
                    } else if (mSelectedFilePath!!.contains("doc", true)) {
                        extension = "doc"
                    } else if (mSelectedFilePath!!.contains("mp3", true)) {
                        extension = "audio"
                    } else if (mSelectedFilePath!!.contains("mp4", true)) {
                        extension = "video"
                    }

                    attachmentItems.add(AssignmentDetail().apply {
                        path = mSelectedFilePath
                        type = extension
                    })
                    getAdapter().updateImages(attachmentItems)
                    if (attachmentMode == 0) {
                        showAttachmentChip(AttachmentType.ATTACHMENT)
                    } else {
                        // For the chip, ppt and doc are tested on the extension but mp3 on the
                        // full path; the upload records the plain extension as attachmentType.
                        val fileExt =
                            MimeTypeMap.getFileExtensionFromUrl(
                                Uri.fromFile(File(mSelectedFilePath!!)).toString()
                            )
                        if (fileExt.contains("ppt", true)) {
                            showAttachmentChip(AttachmentType.PPT)
                        } else if (fileExt.contains("doc", true)) {
                            showAttachmentChip(AttachmentType.DOCX)
                        } else if (mSelectedFilePath!!.contains("mp3", true)) {
                            showAttachmentChip(AttachmentType.AUDIO)
                        } else {
                            showAttachmentChip(AttachmentType.ATTACHMENT)
                        }
                        isProcessing(true)
                        attachmentType = fileExt
                        if (mSelectedFilePath != null)
                            UploadAssignmentAttachmentService.enqueueUpload(
                                context = this@AssignmentDetailFragment.context!!,
                                assignmentId = responseList?.assignmentId?.toString() ?: "null",
                                role = User.UserRole.TEACHER,
                                path = "$mSelectedFilePath"
                            )
                    }
                }
            })
            show()
        }
    }

    /**
     * Takes the text before the first "T" of the teacher or student lastUpdateTs, parses it as
     * yyyy-MM-dd and returns the day, short month name and four-digit year separated by spaces. A
     * missing timestamp throws on !!, and any other layout makes parse throw.
     */
    private fun formatDueDate(): String {
        val parser = SimpleDateFormat("yyyy-MM-dd")
        val dueDate = if (responseList != null) {
            parser.parse(responseList?.lastUpdateTs!!.split("T")[0])
        } else {
            parser.parse(studentAssignment?.lastUpdateTs!!.split("T")[0])
        }
        val day = DateFormat.format("dd", dueDate) as String
        val month = DateFormat.format("MMM", dueDate) as String
        val year = DateFormat.format("yyyy", dueDate) as String
        return "$day $month $year"
    }

    /**
     * Each button gets weight 1, so a row with weightSum 4 shows four equal buttons and one with
     * weightSum 2 shows two. The click action is chosen by the label text, so renaming a label
     * changes what the button does; Other and any unmatched label request the file-attachment
     * permissions.
     */
    private fun addOptionButton(
        iconRes: Int,
        text: String,
        backgroundRes: Int,
        optionsLayout: LinearLayout
    ) {
        val textView = TextView(context)
        textView.text = text
        ViewUtils.setIcon(textView, iconRes)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setBackgroundResource(backgroundRes)
        textView.setPadding(20, 20, 20, 20)
        val params = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.0f
        )
        textView.layoutParams = params
        textView.setOnClickListener {
            when (text) {
                "StopAudio" -> stopRecording(this)
                "Audio" -> showPopupMenu(
                    this,
                    R.menu.menu_audio_selection,
                    it
                )
                "Image" -> showPopupMenu(
                    this,
                    R.menu.menu_image_selection,
                    it
                )
                "Video" -> showPopupMenu(
                    this,
                    R.menu.menu_video_selection,
                    it
                )
                "Given to" -> {
                    // Without a teacher assignment there is no id to send, so only a toast is
                    // shown.
                    responseList?.let { assignment ->
                        listener?.onGivenTo(assignment.assignmentId.toString())
                    } ?: run {
                        ViewUtils.showToast(this, "Invalid assignment id")
                    }
                }
                "Give assignment" -> {
                    // The buttons are restyled after show, because AlertDialog.getButton returns
                    // them only once the dialog has been shown.
                    datePicker?.let {
                        val title = TextView(activity)
                        title.layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                        title.setPadding(10, 10, 10, 10)
                        title.gravity = Gravity.CENTER
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        title.setText("Select Assignment Submission Date")
                        title.setTextColor(Color.parseColor("#ffffff"))
                        title.setBackgroundColor(Color.parseColor("#080808"))
                        it.setCustomTitle(title)
                        it.show()

                        val nbutton = it.getButton(DialogInterface.BUTTON_POSITIVE)
                        nbutton.setBackgroundColor(Color.parseColor("#00000000"))
                        nbutton.setTextColor(ViewUtils.getColor(this, R.color.colorPrimary))
                        val button = it.getButton(DialogInterface.BUTTON_NEGATIVE)
                        button.setBackgroundColor(Color.parseColor("#00000000"))
                        button.setTextColor(ViewUtils.getColor(this, R.color.colorPrimary))
                        it.setTitle("Select Assignment Submission Date")
                    }
                    // Days before the current time cannot be picked; this runs on every press, so
                    // it also applies each time the picker reopens.
                    datePicker?.datePicker?.minDate = System.currentTimeMillis() - 1000
                }
                else -> AttachmentPermissionsDispatcher.requestFileAttachment(this)
            }
        }
        optionsLayout.addView(textView)
    }

    /**
     * The chip shows the last segment of the selected path, so "/a/b/photo.jpg" shows "photo.jpg".
     */
    private fun showAttachmentChip(attachmentType: AttachmentType) {
        attachmentChip.setChipIconResource(attachmentType.iconResId)
        attachmentChip.apply {
            text = mSelectedFilePath?.split("/")?.last()
        }
    }

    /**
     * Swaps the Audio button for StopAudio and records microphone audio in AMR narrow-band into a
     * new temp file named audio…mp3 at the external storage root. MediaRecorder needs the source,
     * format, encoder and output file set before prepare and start, in that order. If the file or
     * prepare fails, abortRecording releases the recorder and restores the normal row.
     */
    private fun startRecording() {
        ViewUtils.showToast(this, "Recording Start....")
        mic_indicator.show()
        attachmentOptionsLayout.removeAllViews()
        val optionsLayout = LinearLayout(context)
        optionsLayout.weightSum = 4.0f
        optionsLayout.orientation = LinearLayout.HORIZONTAL

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )

        addOptionButton(R.drawable.ic_image_white_24dp, "Image", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.ic_videocam_white_24dp, "Video", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.stop_circle_outline, "StopAudio", outValue.resourceId, optionsLayout)
        addOptionButton(R.drawable.ic_attach_file_white_24dp, "Other", outValue.resourceId, optionsLayout)

        attachmentOptionsLayout.addView(optionsLayout, layoutParams)

        recorder = MediaRecorder()
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        val dir = File(Environment.getExternalStorageDirectory().path)
        try {
            audioFile = File.createTempFile("audio", ".mp3", dir)
        } catch (e: IOException) {
            abortRecording()
            return
        }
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
     * Undoes a failed start: releases the recorder, hides the mic indicator and rebuilds the four
     * normal buttons.
     */
    private fun abortRecording() {
        recorder.release()
        ViewUtils.hide(mic_indicator)
        showAttachmentOptions()
        ViewUtils.showToast(this, "Recording could not start")
    }

    /**
     * Runs only when an app can take the picture. The photo goes into a new temp JPEG in the app's
     * pictures folder, shared with the camera app through the file provider, and the result
     * returns as 1001.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context!!.packageManager) != null) {
            cameraFile = File.createTempFile(
                "JPEG_",
                ".jpg",
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
            intent.apply {
                putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        context!!,
                        "com.brasaren.language.fileprovider", cameraFile!!
                    )
                )
            }
            startActivityForResult(intent, 1001)
        } else {
            ViewUtils.showToastRes(this, R.string.err_no_camera)
        }
    }

    /**
     * The recorded video returns under 3003 and is handled like a picked video.
     */
    private fun openVideoCamera() {
        Intent(MediaStore.ACTION_VIDEO_CAPTURE).also {
            if (it.resolveActivity(context!!.packageManager) != null) {
                startActivityForResult(it, 3003)
            } else {
                ViewUtils.showToast(this, "Video recorder app not found")
            }
        }
    }

    /**
     * Only attachmentItems is checked, not the selected path; the host receives the teacher
     * assignment id when one is loaded and the student assignment id otherwise.
     */
    private fun submitAttachments() {
        if (attachmentItems.isNotEmpty()) {
            val assignment = responseList
            if (assignment != null) {
                listener?.onContentSelected(assignment.assignmentId)
            } else {
                listener?.onContentSelected(studentAssignment?.assignmentId)
            }
        } else {
            ViewUtils.showToast(this, "Not found any attachment")
        }
    }

    /**
     * Failures become messages: connection and timeout errors show the no-internet text, an
     * unknown host the server-host error, and anything else the empty-data error; success closes
     * the whole activity.
     */
    private val processingObserver: Observer<Resource<Boolean>> = Observer { resource ->
        when (resource) {
            is Resource.Loading -> isProcessing(resource.data)
            is Resource.Failure -> {
                when (resource.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }.also { ViewUtils.showToastRes(this, it) }
            }
            is Resource.Success -> {
                ViewUtils.showToast(this, "Assignment submitted!")
                activity?.finish()
            }
        }
    }

    private val submitObserver: Observer<Resource<AssignmentContent>> = Observer { resource ->
        when (resource) {
            is Resource.Loading -> isProcessing(resource.data)
            is Resource.Failure -> {
                when (resource.error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }.also { ViewUtils.showToastRes(this, it) }
            }
            is Resource.Success -> {
                // Only a response whose status is "success" is used; any other status is ignored
                // without a message.
                if (resource.data.attributes.status == "success") {
                    // Each content item is prepared and then opened in the background with its own
                    // content id, so every item in the response is processed in order.
                    for (item in resource.data.items) {
                        contentId = item.contentId
                        fileBaseName = item.fileBaseName
                        fileStem = item.fileStem
                        fileExtension = item.fileExtension
                        fileUrl = item.fileUrl
                        // Base, stem and extension are joined with a dot only before the
                        // extension, so base "a", stem "b" and extension "pdf" give "ab.pdf".
                        fullFileName = "$fileBaseName$fileStem.$fileExtension"
                        AttachmentUtils.prepare(fileUrl)
                        fullFileName!!
                        doAsync(task = AttachmentOpener(this, contentId!!))
                    }
                }
            }
        }
    }

    /**
     * The cast works only after onViewCreated has installed the FileAdapter.
     */
    private fun getFileAdapter(): FileAdapter {
        return recycler_filelist.adapter as FileAdapter
    }

    fun getAdapter(): ImageAdapter {
        return recycler_file.adapter as ImageAdapter
    }

    /**
     * Marks an empty title on the input and disables Update. It then stores the title for
     * updateObserver and, when online, sends a request that carries only the new title; the dialog
     * is dismissed either way.
     */
    fun submitTitle(dialog: MaterialDialog, title: String) {
        val isValid = title.isNotEmpty()
        dialog.getInputField()?.let {
            it.error = if (isValid) null else "Title name cannot be empty"
        }
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, isValid)

        ViewUtils.show(assignmentDetailProgress)
        isProcessing(true)

        editedTitle = title
        val body = AssignmentRequest().apply { this.title = title }

        if (activity?.let { ViewUtils.isConnected(it) }!!) {
            mViewModel.submit(
                responseList?.assignmentId?.toString() ?: "null",
                body
            )
        } else {
            ViewUtils.showToastRes(this, R.string.err_no_internet)
        }
        dialog.dismiss()
    }

    /**
     * The map it fills is declared further down; the lambda reads it only when called, which is
     * after the fragment is fully built.
     */
    private val teacherAttachmentsObserver: Observer<Resource<Map<String, Detail>>> = Observer { resource ->
        when (resource) {
            is Resource.Success -> {
                attachmentsByName.clear()
                attachmentsByName.putAll(resource.data)
            }
            else -> {}
        }
    }

    private val updateObserver =
        Observer<Resource<AssignmentUpdateResponse>> { resource ->
            when (resource) {
                is Resource.Loading -> {
                }
                is Resource.Failure -> {
                }
                is Resource.Success -> {
                    // On success the header is rebuilt from editedTitle with the same layout as in
                    // onViewCreated, and the screen then goes back; loading and failure events are
                    // ignored.
                    if (resource.data.attributes.status == "success") {
                        val builder = SpannableStringBuilder()
                        builder.append(editedTitle).append("\n")
                        val relSize = RelativeSizeSpan(0.50f)

                        val startIndexOfLink = builder.length
                        val d = formatDueDate()
                        builder.append(d)
                        val endIndexOfLink = builder.length
                        builder.setSpan(
                            relSize,
                            startIndexOfLink,
                            endIndexOfLink,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        assignmentTitle.text = SpannedString(builder)
                        activity?.onBackPressed()
                        ViewUtils.showToast(this, "Update Successfully")
                    }
                }
            }
        }
    private val countObserver = AssignmentCountObserver(this)
    private val listObserver = AssignmentListObserver(this)
    /**
     * Progress is hidden on every event first, so only a Loading event shows it again.
     */
    private val sendObserver =
        Observer<Resource<AuthResponse>> { resource ->
            isProcessing(false)
            when (resource) {
                is Resource.Loading -> isProcessing(resource.data)
                is Resource.Failure -> {
                    when (resource.error) {
                        is ConnectException -> LibR.string.msg_no_internet
                        is SocketTimeoutException -> LibR.string.msg_no_internet
                        is TimeoutException -> LibR.string.msg_no_internet
                        is UnknownHostException -> LibR.string.err_server_host
                        else -> LibR.string.err_empty_data
                    }.also { ViewUtils.showToastRes(this, it) }
                }
                is Resource.Success -> {
                    if (resource.data.attributes.status == "success") {
                        // An empty list means nobody holds the assignment yet, so it is submitted
                        // at once with the chosen date. Otherwise the ids already holding it are
                        // listed, and a resend choice goes to ResendAssignmentAction.
                        if (resource.data.responseList.isEmpty()) {
                            if (selectionMode == 1) {
                                selectedDate?.let { date ->
                                    listener?.onTeacherSubmit(
                                        date,
                                        teacherFiles,
                                        responseList?.assignmentId!!,
                                        attachmentName
                                    )
                                } ?: ViewUtils.showToast(this, "Select a data first")
                            } else {
                                selectedDate?.let { date ->
                                    listener?.onStudentSubmit(
                                        date,
                                        studentFiles,
                                        responseList?.assignmentId!!
                                    )
                                } ?: ViewUtils.showToast(this, "Select a data first")
                            }
                        } else {
                            val assignees = ArrayList<String>()
                            resource.data.responseList.forEach {
                                // Every returned entry needs an id, because of the !!.
                                assignees.add(it?.id!!)
                            }
                            MaterialDialog(activity!!).show {
                                setTitle("Warning !!!")
                                message(
                                    text = "This Assignment has already been send to $assignees.Want to resend?"
                                )
                                icon(android.R.drawable.ic_dialog_alert)
                                setCancelable(false)
                                positiveButton(
                                    R.string.choose,
                                    click = ResendAssignmentAction(this@AssignmentDetailFragment)
                                )
                                negativeButton(R.string.cancel)
                            }
                        }
                    }
                }
            }
        }
    /**
     * Replaced as a whole on each successful result and exposed read-only as instituteStudentList.
     */
    private val filesByName = hashMapOf<String, Student>()
    private val filesObserver: Observer<Resource<Map<String, Student>>> = Observer { resource ->
        when (resource) {
            is Resource.Success -> {
                filesByName.clear()
                filesByName.putAll(resource.data)
            }
            else -> {}
        }
    }

    private val attachmentsByName: HashMap<String, Detail> = hashMapOf()

    /**
     * Only hides the chip and forgets the path; the item stays in attachmentItems and in the
     * strip.
     */
    private fun clearAttachment(fragment: AssignmentDetailFragment) {
        ViewUtils.hide(fragment.attachmentChip)
        fragment.mSelectedFilePath = null
    }

    /**
     * Stops and releases the recorder, restores the normal buttons, and then treats the recording
     * like any picked audio file, uploading it at once when attachmentMode is not 0.
     */
    private fun stopRecording(fragment: AssignmentDetailFragment) {
        ViewUtils.showToast(fragment, "Recording Stop....")
        fragment.recorder.apply {
            stop()
            release()
        }
        ViewUtils.hide(fragment.mic_indicator)
        fragment.showAttachmentOptions()
        fragment.mSelectedFilePath = fragment.audioFile?.path
        fragment.attachmentItems.add(AssignmentDetail().apply {
            path = fragment.mSelectedFilePath
            type = "audio"
        })
        fragment.getAdapter().updateImages(fragment.attachmentItems)
        if (fragment.attachmentMode == 0) {
            fragment.showAttachmentChip(AttachmentType.AUDIO)
        } else {
            fragment.showAttachmentChip(AttachmentType.AUDIO)
            fragment.attachmentType = "audio"
            fragment.isProcessing(true)
            UploadAssignmentAttachmentService.enqueueUpload(
                fragment.context!!,
                fragment.responseList?.assignmentId?.toString() ?: "null",
                role = User.UserRole.TEACHER,
                path = "${fragment.mSelectedFilePath}"
            )
        }
    }

    /**
     * Every popup routes its item clicks to AttachmentMenuListener for this fragment.
     */
    private fun showPopupMenu(fragment: AssignmentDetailFragment, menuResId: Int, anchor: View) {
        val popup = PopupMenu(fragment.activity, anchor)
        popup.inflate(menuResId)
        popup.setOnMenuItemClickListener(AttachmentMenuListener(fragment))
        popup.show()
    }

    /**
     * Read-only views of the two maps the observers fill; callers see later results because the
     * maps themselves are kept and only their contents are replaced.
     */
    val instituteGroupList: Map<String, Detail> get() = attachmentsByName
    val instituteStudentList: Map<String, Student> get() = filesByName
    var uploadController: CourseRepository?
        get() = studentSelection
        set(value) { studentSelection = value }
    var contentType: String
        get() = attachmentName
        set(value) { attachmentName = value }
    /**
     * The JVM name is changed because this property's default getter name would clash with the
     * private getFileAdapter method.
     */
    @get:JvmName("fileAdapterProperty")
    val fileAdapter: FileAdapter get() = getFileAdapter()

    /**
     * Same rule as the send menu action, for callers outside the options menu.
     */
    fun handleSend() = if (mSelectedFilePath.isNullOrEmpty()) mNoAttachmentDialog.show() else submitAttachments()

    class SubmitHost(val fragment: AssignmentDetailFragment)

    /**
     * Implemented by the host activity, which onAttach enforces; this fragment hands its
     * submissions, content choices and recipient views to it.
     */
    interface Callback {
        fun onContentSelected(assignmentId: Int?)
        fun onFileSelected(path: String, position: Int)
        fun onStudentSubmit(responseList: String, files: List<Detail>, data2: Int)
        fun onTeacherSubmit(responseList: String, files: List<Student>, data2: Int, attachment: String)
        fun onGivenTo(institutionId: String)
    }

    /**
     * Horizontal strip of file icons chosen by each item's type; a status of "c" hides every
     * remove button.
     */
    class ImageAdapter(
        var status: String,
        val imageList: ArrayList<AssignmentDetail> = arrayListOf()
    ) :
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        /**
         * The given list is copied in, so the caller keeps ownership of its own list.
         */
        fun updateImages(images: ArrayList<AssignmentDetail>) {
            this.imageList.clear()
            this.imageList.addAll(images)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(
                ViewUtils.inflate(
                    parent,
                    R.layout.image_row
                )
            )
        }

        override fun getItemCount(): Int = imageList.size

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = imageList[position]
            holder.itemView.apply {
                Glide.with(ViewUtils.getContext(this)).load(item.type.getFileIconRes())
                    .into(findViewById<ImageView>(R.id.imageUrl))
                // The remove button is only offered for local files while the assignment is still open.
                if (status != "c" && !item.path.contains("http://") && !item.path.contains("https://")) {
                    ViewUtils.show(findViewById<CardView>(R.id.imageCancel))
                } else {
                    ViewUtils.hide(findViewById<CardView>(R.id.imageCancel))
                }
                findViewById<CardView>(R.id.imageCancel).setOnClickListener(RemoveImageListener(holder, item))
            }

            holder.itemView.setOnClickListener(ImageClickListener(holder, item))
        }

        inner class ImageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val adapter get() = this@ImageAdapter
        }
    }

    /**
     * Lists files by name with a view action, plus edit and delete actions for roles other than
     * S1; files exposes the live list.
     */
    class FileAdapter(
        var status: String,
        var mlistner: Callback,
        var mViewmodel: AssignmentViewModel,
        var progress: View,
        val imageList: ArrayList<AssignmentDetail> = arrayListOf()
    ) :
        RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
        val listener get() = mlistner
        val files get() = imageList


        /**
         * Replaces the items and refreshes the header: 3 items show "Uploaded files: 3" and Add
         * More Files, while no items hide the list and show Add Files.
         */
        fun updateFiles(
            images: ArrayList<AssignmentDetail>,
            txt: TextView,
            tv_addMoreFiles: TextView,
            filelist: LinearLayout
        ) {
            this.imageList.clear()
            this.imageList.addAll(images)
            txt.text = "Uploaded files: ${this.imageList.size.toString()}"
            if (this.imageList.isEmpty()) {
                ViewUtils.hideLayout(filelist)
                tv_addMoreFiles.apply {
                    text = "Add Files"
                }
            } else {
                tv_addMoreFiles.apply {
                    text = "Add More Files"
                }
                ViewUtils.show(filelist)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            return FileViewHolder(
                ViewUtils.inflate(
                    parent,
                    R.layout.item_filedtls
                )
            )
        }

        override fun getItemCount(): Int = imageList.size

        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val item = imageList[position]
            holder.itemView.apply {
                findViewById<TextView>(R.id.assignedContentFileName).also { textView ->
                    val builder = SpannableStringBuilder()
                    // Only the part after the last "/" is shown, so "/a/b/report.pdf" appears as
                    // "report.pdf".
                    val fileName = item.path.substringAfterLast("/")
                    builder.append(fileName)
                    ViewUtils.setText(textView, SpannedString(builder))
                }
                Glide.with(ViewUtils.getContext(holder.itemView)).load(item.type.getFileIconRes()).into(
                    findViewById<ImageView>(R.id.imgAssignedContent)
                )
                if (SessionUtils.getRole(ViewUtils.getContext(holder.itemView)) == "S1") {
                    ViewUtils.show(findViewById<TextView>(R.id.viewContentAttachment))
                    ViewUtils.hide(findViewById<TextView>(R.id.editContentAttachment))
                    ViewUtils.hide(findViewById<TextView>(R.id.deleteContentAttachment))
                } else {
                    ViewUtils.show(findViewById<TextView>(R.id.viewContentAttachment))
                    ViewUtils.show(findViewById<TextView>(R.id.editContentAttachment))
                    ViewUtils.show(findViewById<TextView>(R.id.deleteContentAttachment))
                }
                findViewById<TextView>(R.id.editContentAttachment).setOnClickListener {
                    holder.showChangeDialog(item, position)
                }
                findViewById<TextView>(R.id.deleteContentAttachment).setOnClickListener {
                    holder.showDeleteDialog(position, item)
                }
                findViewById<TextView>(R.id.viewContentAttachment).setOnClickListener(
                    ViewAttachmentListener(holder, item)
                )
            }
        }

        inner class FileViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val adapter get() = this@FileAdapter

            /**
             * Asks before changing a file; Yes hands the item and its position to
             * ChangeFileAction.
             */
            fun showChangeDialog(item: AssignmentDetail, position: Int) {
                ViewUtils.getContext(itemView)!!.also {
                    MaterialDialog(it).show {
                        message(text = "Do you want to change this file?")
                        positiveButton(null, "Yes", ChangeFileAction(this@FileViewHolder, item, position))
                        negativeButton(null, "No", ChangeFileCancelAction)
                    }
                }
            }

            /**
             * Asks before deleting; Yes hands the item to DeleteFileAction.
             */
            fun showDeleteDialog(position: Int, item: AssignmentDetail) {
                ViewUtils.getContext(itemView)!!.also {
                    MaterialDialog(it).show {
                        title(null, "Warning!!!")
                        message(text = "Do you want to delete this file?")
                        positiveButton(null, "Yes", DeleteFileAction(this@FileViewHolder, item))
                        negativeButton(null, "No", DeleteFileCancelAction)
                    }
                }
            }
        }
    }
}

/**
 * kind decides the reaction: 1 goes back, 0 refreshes the header and add-files label from the
 * adapter's current files after a delete, hides progress and reports success, and any other value
 * does nothing. The observed body is never read.
 */
class FileListObserver<T>(
        private val kind: Int,
        private val fragment: AssignmentDetailFragment
) : Observer<T> {
    override fun onChanged(body: T) {
        when (kind) {

            1 -> {
                fragment.activity?.onBackPressed()
            }

            0 -> {
                if (fragment.fileAdapter.files.isEmpty()) {
                    ViewUtils.hide(fragment.requireView().findViewById(R.id.filelist))
                    fragment.requireView().findViewById<TextView>(R.id.tv_addMoreFiles).text = "Add Files"
                } else {
                    fragment.requireView().findViewById<TextView>(R.id.tv_addMoreFiles).text = "Add More Files"
                    ViewUtils.show(fragment.requireView().findViewById(R.id.filelist))
                }
                fragment.requireView().findViewById<TextView>(R.id.tv_filetitle).text = "Uploaded files: " + fragment.fileAdapter.files.size
                ViewUtils.gone(fragment.requireView().findViewById(R.id.assignmentDetailProgress))
                ViewUtils.showToast(fragment, "Successfully Deleted")
            }
            else -> {

            }
        }
    }
}
