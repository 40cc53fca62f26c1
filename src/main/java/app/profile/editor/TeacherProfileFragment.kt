/*
 * Shows a teacher's profile and lets the user replace the avatar image. It builds experience and
 * education cards into ll_parentView from hard-coded entries, then shows the stored avatar, full
 * name and designation. Tapping the avatar opens a choice dialog, and each option first requests a
 * runtime permission. The permission result starts the camera or the gallery. onActivityResult
 * turns the returned image into a string with convertImageToBase64String and queues it on
 * ProfileImageUpdateService. A receiver built with this fragment as its listener is registered
 * only between onStart and onStop, and the avatar spinner is hidden again in onUpdateSucceeded or
 * onUpdateFailed.
 */
package app.profile.editor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.style.RelativeSizeSpan
import android.view.MenuItem
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.attachment.convertImageToBase64String
import app.base.BaseFragment3
import app.profile.SessionUtils
import app.profile.model.BoardList
import app.profile.model.EducationItem
import app.profile.model.ExperienceItem
import app.profile.model.ProfileSection
import app.profile.receiver.ProfileImageUploadReceiver
import app.register.select.FilterOptions
import app.register.select.ProfileViewModel
import app.util.*
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.brasaren.language.R
import com.brasaren.language.ui.profile.reset.ResetPasswordActivity
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService
import com.brasaren.language.ui.profile.ui.ProfileSettingActivity
import kotlinx.android.synthetic.main.fragment_teacher_profile.*
import kotlinx.android.synthetic.main.item_experience.view.*
import kotlinx.android.synthetic.main.teacherprofileparentlayout.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import permissions.dispatcher.PermissionUtils
import java.io.File

/**
 * onBoardSelected, onRefresh and isProcessing have empty bodies. The behaviour lives in the
 * image-update callbacks and the lifecycle overrides.
 */
class TeacherProfileFragment : BaseFragment3<ProfileViewModel>(),
        ProfileImageUpdateService.ImageUpdateListener, FilterOptions,
        SwipeRefreshLayout.OnRefreshListener {

    override fun onBoardSelected(board: String, whichClass: String) {
    }

    override fun showBoardMessage(board: String) {
        super.showBoardMessage(board)
    }

    override fun onRefresh() {
    }

    override fun isProcessing(isLoading: Boolean) {
    }

    /**
     * The spinner is shown before the work is queued, and either update callback hides it. The
     * argument is the string onActivityResult builds, and context!! throws if the fragment is
     * detached.
     */
    private fun uploadProfileImage(imageFileFullPath: String) {
        avatarProgressBar.show()
        ProfileImageUpdateService.enqueueImageUpdate(context!!, imageFileFullPath)
    }

    companion object {

        // Request codes for the camera and gallery results
        private const val PROFILE_IMAGE_SELECTED = 1001
        private const val GALLERY_IMAGE_SELECTED = 2002
        // Request codes for the runtime permissions
        private const val PROFILE_IMAGE_REQ_CAMERA = 54
        private const val PROFILE_IMAGE_REQ_GALLERY = 55
        // Instance state key for the path of the pending camera file
        private const val KEY_TEMP_IMAGE_FILE = "temp_image_file"
    }

    /**
     * Set by launchCamera before the camera starts, and read in onActivityResult; its path is saved
     * in the instance state and restored in onCreate if the process was recreated.
     */
    private var tempImageFile: File? = null
    /**
     * The receiver and its filter are created in onCreate, so onStart and onStop depend on
     * onCreate having run first.
     */
    private lateinit var mProfileImageUploadReceiver: ProfileImageUploadReceiver
    private lateinit var mProfileImageUploadIntentFilter: IntentFilter

    override fun showMessage(message: Int) {
        imgUserAvatar.showMessage(message)

    }

    /**
     * ctx is the host activity, resolved on first read and kept afterwards, so a first read while
     * detached throws.
     */
    override fun getAppContext(): Context = ctx

    override fun getMenu(): Int {
        return R.menu.menu_teacher_profile
    }

    /**
     * The new URL is saved in the session first, so a later onViewCreated shows it. Clearing
     * Glide's request on the view drops any earlier load before the new URL is loaded.
     */
    override fun onUpdateSucceeded(imageURL: String, message: String) {
        mProfileManager.setProfileImage(imageURL)
        avatarProgressBar.hide()
        Glide.with(imgUserAvatar).clear(imgUserAvatar)
        imgUserAvatar.showImage(imageURL, R.dimen.iconLarge, R.drawable.ic_account_circle_white_24dp)
        imgUserAvatar.showMessage(message)
    }

    override fun onUpdateFailed(message: String) {
        avatarProgressBar.hide()
        imgUserAvatar.showMessage(message)
    }

    /**
     * Emptied at the start of each onViewCreated before the two sections are added.
     * profileObserver also empties it when boards load with a success status.
     */
    val sections = ArrayList<ProfileSection>()

    /**
     * Lazy, so the first access needs an attached context, because context!! throws otherwise.
     */
    private val mProfileManager: SessionUtils by lazy { SessionUtils(context!!) }

    val ctx: Context by lazy { activity!! }

    override fun getLayout(): Int {
        return R.layout.fragment_teacher_profile
    }

    /**
     * The dialog is built on the first avatar tap and reused for later taps. Index 0 asks for
     * CAMERA, index 1 asks for READ_EXTERNAL_STORAGE, and any other index does nothing.
     */
    private val mTakePhotoOptionDialog: MaterialDialog by lazy {
        MaterialDialog(context!!)
                .title(R.string.dialog_title_select_photo)
                .listItems(R.array.choose_photo_options, waitForPositiveButton = false) { _, index, _ ->
                    // Asks for the permission the chosen option needs; the result opens Camera/Gallery.
                    when (index) {
                        0 -> requestPermissions(arrayOf(Manifest.permission.CAMERA), PROFILE_IMAGE_REQ_CAMERA)
                        1 -> requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PROFILE_IMAGE_REQ_GALLERY)
                    }
                }
                .negativeButton(R.string.cancel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The shared sections list is cleared and refilled each time the view is created, so a
        // recreated view with a kept fragment shows each entry once.
        sections.clear()
        // Two experience entries and three education entries are hard-coded. layoutType "2" marks
        // experience and "1" marks education for the loop below.
        val exp: ArrayList<ExperienceItem> = ArrayList<ExperienceItem>()
        exp.add(ExperienceItem().apply {
            organization = "South point High School"
            fromYear = "2014"
            toYear = "Present"
            designation = "Co-ordinator"
            location = "Kolkata"
        })
        exp.add(ExperienceItem().apply {
            organization = "Delhi Public School"
            fromYear = "2009"
            toYear = "2014"
            designation = "Assistant Teacher"
            location = "Kolkata"
        })
        val experienceSection = ProfileSection().apply {
            layoutType = "2"
            experienceList = exp
        }
        sections.add(experienceSection)


        val edu:ArrayList<EducationItem> = ArrayList<EducationItem>()
        edu.add(EducationItem().apply {
            degree = "B.ED"
            fromYear = "2007"
            toYear = "2009"
            institute = "IGNOU"
        })
        edu.add(EducationItem().apply {
            degree = "MCA"
            fromYear = "2005"
            toYear = "2007"
            institute = "National Institute of Technology, Durgapur"
        })
        edu.add(EducationItem().apply {
            degree = "BCA"
            fromYear = "2002"
            toYear = "2005"
            institute = "National Institute of Technology, Durgapur"
        })
        val eductionSection = ProfileSection().apply {
            layoutType = "1"
            educationList = edu
        }
        sections.add(eductionSection)

        // Cards are built in list order, so experience comes before education.
        for(v in sections) {
            val parentView = ll_parentView.inflate(R.layout.teacherprofileparentlayout)
            // Inserting at childCount - 1 keeps ll_parentView's last existing child at the bottom.
            // For example, with one child the first card goes to index 0 and the second to index
            // 1. With no children, index -1 appends.
            ll_parentView.addView(parentView, ll_parentView.childCount - 1)
            // Any layoutType other than "1", including null, is treated as experience, both for
            // the title and for the rows.
            if (v.layoutType == "1") {
                parentView.tv_title.text = "Education"
                parentView.imv_edit.setOnClickListener(EducationClickListener(v, this@TeacherProfileFragment ))
            } else {
                parentView.tv_title.text = "Experience"
                parentView.imv_edit.setOnClickListener(ExperienceClickListener(v, this@TeacherProfileFragment ))

            }


            if (v.layoutType == "1") {
                v.educationList?.forEach {
                    // Education rows reuse the experience row layout: the degree fills the
                    // designation field and the institute fills the name field.
                    val childView = ll_parentView.inflate(R.layout.item_experience)
                    childView.tv_designation.text = it.degree
                    childView.tv_instituteName.text = it.institute
                    // For example, fromYear "2007" and toYear "2009" show as "2007 - 2009".
                    childView.tv_year.text = "${it.fromYear} - ${it.toYear}"
                    // activity!! throws if the fragment is detached while the rows are being
                    // built.
                    Glide.with(activity!!).load(R.drawable.university).into(childView.imv_institute)
                    parentView.ll_childLayout.addView(childView)
                    childView.ll_parent.setOnClickListener {

                    }
                }

            } else {
                v.experienceList?.forEach {
                    val childView = ll_parentView.inflate(R.layout.item_experience)
                    childView.tv_designation.text = it.organization
                    // Designation and location share one text view, on two lines.
                    childView.tv_instituteName.text = "${it.designation}\n${it.location}"
                    childView.tv_year.text = "${it.fromYear} - ${it.toYear}"
                    Glide.with(activity!!).load(R.drawable.company).into(childView.imv_institute)
                    parentView.ll_childLayout.addView(childView)
                    childView.ll_parent.setOnClickListener {

                    }
                }

            }

        }


        // -----------------------------------
        // Show Profile Info
        // -----------------------------------
        // If user has saved profile image -> show its url.
        if (mProfileManager.getProfileImage().isNotEmpty()) {
            // An empty stored image value falls back to the default account icon in the else
            // branch.
            imgUserAvatar.showImage(mProfileManager.getProfileImage(), R.dimen.iconLarge, R.drawable.ic_account_circle_white_24dp)
        } else {
            imgUserAvatar.setImageResource(R.drawable.ic_account_circle_white_24dp)
        }

        // Full name, with the designation in smaller text below it
        userFullName.text = buildSpannedString {
            append(mProfileManager.getFullName())
            append("\n")
            // 0.8f draws the designation at 80% of the full name's text size.
            inSpans(RelativeSizeSpan(0.8f)) { append(mProfileManager.getDesignation()) }
        }

        // Set on to show profile image menu on clicking
        imgUserAvatar.setOnClickListener { mTakePhotoOptionDialog.show() }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observe Boards
        mViewModel.boardsLiveData.removeObserver(profileObserver)
        mViewModel.boardsLiveData.observe(this, profileObserver)

    }

    /**
     * Only a response whose status is "success" empties sections. Cards already added to the
     * layout stay, because no views are rebuilt here.
     */
    private val profileObserver = Observer<BoardList> {
        if (it?.response?.status == "success") {
            sections.clear()
        }
    }


    /**
     * Camera results read tempImageFile, which launchCamera sets or onCreate restores. Gallery
     * results read the URI in the returned intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            PROFILE_IMAGE_SELECTED -> {
                // A cancelled capture uploads nothing. tempImageFile!! throws if neither
                // launchCamera nor the state restore has set it.
                if (resultCode == Activity.RESULT_OK) uploadProfileImage(tempImageFile!!.convertImageToBase64String())
            }

            GALLERY_IMAGE_SELECTED -> {
                // A null intent or a null data URI, as a cancelled pick usually gives, skips the
                // upload.
                if (data != null) {
                    val contentURI = data.data
                    contentURI?.let {
                        // The session time stamp, as a string, is passed as the second argument
                        // along with the picked URI.
                        uploadProfileImage(context!!
                                .convertImageToBase64String(it, mProfileManager.getTimeStamp().toString())
                        )
                    }

                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pending camera path is restored here, before any activity result is delivered, so a
        // camera result that arrives after process recreation still finds its file.
        savedInstanceState?.getString(KEY_TEMP_IMAGE_FILE)?.let { tempImageFile = File(it) }

        // The view model is taken from the activity scope, so fragments of the same activity share
        // it. If activity is null, it is not assigned here.
        activity?.let { mViewModel = ViewModelProviders.of(it).get(ProfileViewModel::class.java) }

        // Initialize Broadcast Receiver
        mProfileImageUploadReceiver = ProfileImageUploadReceiver(this)
        // Only local broadcasts carrying exactly this action string reach the receiver.
        mProfileImageUploadIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_logout -> {
                // Preferences are cleared on a background thread, and then the activity is
                // finished on the UI thread.
                doAsync {
                    activity?.let { a ->
                        a.hideKeyboard()
                        a.getMainAppPreferences.clearAll()
                        a.getMainAppPreferences.logout()
                    }
                    uiThread {
                        activity?.finish()
                    }
                }

            }

            R.id.change_password -> {
                context?.startActivity<ResetPasswordActivity>()
                // Returning true marks the item as handled. Items not matched here fall through to
                // super.
                return true
            }
            R.id.settings -> {
                context?.startActivity<ProfileSettingActivity>()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {

            // For Marshmallows' run time permissions
            PROFILE_IMAGE_REQ_CAMERA -> {

                // verifyPermissions needs every grant result to be granted. A denial leaves the
                // choice without effect.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    launchCamera()
                }
            }
            PROFILE_IMAGE_REQ_GALLERY -> {

                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    try {

                        // Launch Gallery to select an image
                        startActivityForResult(
                                Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                ),
                                GALLERY_IMAGE_SELECTED
                        )

                    } catch (e: Exception) {
                        // Any exception while starting the picker, such as having no app for
                        // ACTION_PICK, shows err_no_gallery.
                        showError(R.string.err_no_gallery)
                    }

                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle(" ")
        // Boards are requested on every start, so returning to the fragment fetches them again.
        // Without a connection, a message is shown instead.
        if (activity?.isInternetAvailable!!) {
            mViewModel.getBoards(activity!!.teacherId)
        } else {
            showMessage("Please Check your Internet Connection")
        }
        // Registering here and unregistering in onStop keeps one registration per started period,
        // so upload results are delivered only while the fragment is started.
        with(LocalBroadcastManager.getInstance(context!!)) {
            registerReceiver(mProfileImageUploadReceiver, mProfileImageUploadIntentFilter)
        }
    }

    override fun onStop() {
        super.onStop()
        with(LocalBroadcastManager.getInstance(context!!)) {
            unregisterReceiver(mProfileImageUploadReceiver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The path is saved only after a capture has been started, which is what onCreate
        // restores.
        tempImageFile?.let { outState.putString(KEY_TEMP_IMAGE_FILE, it.absolutePath) }
    }


    /**
     * Launch camera
     */
    private fun launchCamera() {
        // Intent to take picture from Camera
        val takeCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Make sure there is an activity to handle intent
        if (takeCameraIntent.resolveActivity(context!!.packageManager) != null) {

            val tempDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            // The file name is "JPEG_" plus the session time stamp, so a stamp of 1700 gives
            // JPEG_1700.jpg.
            val timeStamp = mProfileManager.getTimeStamp().toString()
            val imageFileName = "JPEG_$timeStamp.jpg"

            tempImageFile = File(tempDir, imageFileName)

            // getUriForFile turns the file into a content URI the camera app can write to. It
            // throws IllegalArgumentException if the authority or the file's directory is not
            // configured for the provider.
            val imageUri = FileProvider.getUriForFile(context!!, "com.brasaren.language.fileprovider", tempImageFile!!)

            // EXTRA_OUTPUT makes the camera write the image to tempImageFile, which is why
            // onActivityResult reads that file and not the returned intent.
            takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

            // Start camera now
            startActivityForResult(takeCameraIntent, PROFILE_IMAGE_SELECTED)

        } else showError(R.string.err_no_camera)
    }
}
