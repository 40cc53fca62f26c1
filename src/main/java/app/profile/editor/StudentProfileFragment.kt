/*
 * Shows the signed-in user's stored profile, lets a teacher change board and class, and lets the
 * user replace the avatar from the camera or gallery. In onViewCreated the views are filled from
 * ProfileManager. A board or class change goes out through updateSchoolClass to the shared
 * BoardViewModel, and profileObserver writes what userLiveData emits back into ProfileManager and
 * the views. A new avatar goes dialog, permission request, camera or gallery, onActivityResult,
 * ProfileImageUpdateService; the receiver registered from onStart to onStop gets this fragment as
 * its listener. The host activity must implement Callbacks or attaching fails.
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
import android.view.MenuItem
import android.view.View

import androidx.core.content.FileProvider
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems

import com.brasaren.language.R
import app.attachment.BitmapUtils
import com.brasaren.language.base.ui.BaseFragment
import com.brasaren.language.ui.profile.ProfileData
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.profile.receiver.ProfileImageUploadReceiver
import com.brasaren.language.ui.profile.reset.ResetPasswordActivity
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService.ImageUpdateListener
import com.brasaren.language.ui.profile.ui.ProfileActivity
import com.brasaren.language.ui.profile.ui.ProfileSettingActivity
import com.brasaren.language.ui.register.select.BoardClassSelector
import com.brasaren.language.ui.register.select.BoardViewModel
import com.brasaren.language.ui.user.User as UserInfo
import com.brasaren.language.util.application
import com.brasaren.language.util.clearAppData
import com.brasaren.language.util.clearSession
import com.brasaren.language.ui.profile.fillFrom
import app.util.format
import app.util.colorOf as getColorCompat
import com.brasaren.language.util.getValue
import app.util.hide
import app.util.glide as imageRequests
import app.util.showImage as loadImage
import app.util.setDrawableEnd
import app.util.show
import com.brasaren.language.util.showBoardPicker
import com.brasaren.language.util.showPickers
import app.util.showSnackbar
import app.util.showSnackbar as showSnackbarText
import app.util.toast as showToast

import kotlinx.android.synthetic.main.fragment_student_profile.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

import permissions.dispatcher.PermissionUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class StudentProfileFragment : BaseFragment<BoardViewModel>(), ImageUpdateListener, BoardClassSelector {

    /**
     * Implemented by the host activity; onAttach enforces it, and the edit menu item calls
     * openEditProfile through it.
     */
    interface Callbacks {
        fun openEditProfile()
    }

    /**
     * Set by dispatchTakePicture just before the camera starts, and read back in onActivityResult
     * under code 1001 to encode the captured file.
     */
    private var photoFile: File? = null
    /**
     * Lazy because it needs a context, so it must not be touched before the fragment is attached.
     */
    private val mProfileManager by lazy { ProfileManager(context!!) }

    /**
     * Ignores null emissions. Otherwise it stores the new board and class in ProfileManager first,
     * so later reads such as the class picker see them. It then updates both labels, flags the
     * profile as changed in app state and shows a confirmation snackbar.
     */
    private val profileObserver = Observer<ProfileData> { profileData ->
        if (profileData != null) {
            mProfileManager.setBoard(profileData.info.board)
            mProfileManager.setClass(profileData.info.schoolClass)

            board.text = profileData.info.board
            whichClass.text = profileData.info.schoolClass

            activity?.application()?.let { it.appState().setProfileChanged(true) }
            imgUserAvatar.showSnackbar(R.string.msg_school_class_set)
        }
    }

    /**
     * Resolves to the host activity on first access and then stays fixed; it throws if read while
     * detached.
     */
    override val ctx: Context by lazy { activity!! }

    override val layout: Int
        get() = R.layout.fragment_student_profile

    override val menu: Int
        get() = R.menu.menu_student_profile

    /**
     * Built once on first show. Picking item 0 requests the camera permission with code 43, and
     * item 1 requests storage read with code 44; onRequestPermissionsResult matches on those same
     * codes. Because waitForPositiveButton is false, the choice acts at once without a confirm
     * button.
     */
    private val mTakePhotoOptionDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.dialog_title_select_photo)
            listItems(R.array.choose_photo_options, waitForPositiveButton = false) { _, index, _ ->
                when (index) {
                    0 -> requestPermissions(arrayOf(Manifest.permission.CAMERA), 43)
                    1 -> requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 44)
                }
            }
            negativeButton(R.string.cancel)
        }
    }

    private var callbacks: Callbacks? = null

    /**
     * Created in onCreate, which runs before onStart registers them with LocalBroadcastManager.
     */
    private lateinit var mProfileImageUploadReceiver: ProfileImageUploadReceiver
    private lateinit var mProfileImageUploadIntentFilter: IntentFilter

    /**
     * Fills a fresh ProfileData from the stored profile so every other field is sent unchanged,
     * then overrides only board and class. Local storage is not changed here; profileObserver does
     * that when userLiveData emits.
     */
    override fun updateSchoolClass(board: String, whichClass: String) {
        val profileData = ProfileData()
        profileData.fillFrom(mProfileManager)
        val info = profileData.info
        info.board = board
        info.schoolClass = whichClass
        mViewModel.updateUser(profileData, R.string.err_school_detail)
    }

    /**
     * Saving the URL first means a later onViewCreated loads the new image. Clearing the view's
     * Glide request cancels any load still running for the old image before the new one starts.
     */
    override fun onUpdateSucceeded(imageURL: String, message: String) {
        mProfileManager.setProfileImage(imageURL)

        avatarProgressBar.hide()

        imgUserAvatar.imageRequests().clear(imgUserAvatar)
        imgUserAvatar.loadImage(imageURL, R.dimen.iconLarge, R.drawable.ic_account_circle_white_24dp)
        imgUserAvatar.showSnackbarText(message)
    }

    /**
     * Hides the spinner that uploadProfileImage showed.
     */
    override fun onUpdateFailed(message: String) {
        avatarProgressBar.hide()
        imgUserAvatar.showSnackbarText(message)
    }

    override fun showClassPicker(board: String) = this.showPickers(board)

    /**
     * Forwarded only when the host is a ProfileActivity; under any other host this does nothing.
     */
    override fun isProcessing(state: Boolean) {
        if (activity is ProfileActivity) {
            (activity as ProfileActivity).isProcessing(state)
        }
    }

    /**
     * The spinner stays visible until onUpdateSucceeded or onUpdateFailed hides it.
     */
    fun uploadProfileImage(encodedImage: String) {
        avatarProgressBar.show()
        ProfileImageUpdateService.enqueueImageUpdate(context!!, encodedImage)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is removed first, so the single profileObserver instance is attached only
        // once with this fragment as owner even if onActivityCreated runs again.
        mViewModel.userLiveData
                .apply {
                    removeObserver(profileObserver)
                    observe(this@StudentProfileFragment, profileObserver)
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1001 acts only on RESULT_OK and encodes the file the camera wrote to photoFile.
        // Code 2002 needs a non-null intent carrying a URI, so a cancelled pick does nothing. The
        // user id is passed along to the URI encoder.
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) uploadProfileImage(BitmapUtils.encodeImage(photoFile!!))
            }
            2002 -> {
                if (data != null) {
                    data.data?.let {
                        context!!.let { context ->
                            uploadProfileImage(BitmapUtils.encodeImageFromUri(context, it, mProfileManager.getUserId().toString()))
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException if the host does not implement Callbacks.
        if (context is Callbacks) {
            callbacks = context
        } else {
            throw RuntimeException(context.toString() + " must implement StudentProfileFragment.Callbacks")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of the same activity asking for BoardViewModel
        // gets this instance.
        activity?.run {
            mViewModel = ViewModelProviders.of(this).get(BoardViewModel::class.java)
        }

        mProfileImageUploadReceiver = ProfileImageUploadReceiver(this)
        // The receiver gets only broadcasts sent with exactly this action string.
        mProfileImageUploadIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the fragment stops holding the old activity.
        callbacks = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                callbacks?.openEditProfile()
                return true
            }
            // Session and app data are cleared on a background thread, and the activity finishes
            // afterwards on the UI thread.
            R.id.action_logout -> doAsync {
                activity?.run {
                    clearSession()
                    application().clearAppData()
                    application().resetSession()
                }

                uiThread { activity?.finish() }
            }
            R.id.change_password -> {
                context?.startActivity<ResetPasswordActivity>()
                return true
            }

            R.id.settings -> {
                context?.startActivity<ProfileSettingActivity>()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Each branch acts only when every requested permission was granted; a denial is silently
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            43 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    dispatchTakePicture()
                }
            }

            44 -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    try {
                        // ACTION_PICK can fail when no gallery app handles it; the exception
                        // becomes a toast instead of a crash.
                        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2002)
                    } catch (e: Exception) {
                        showToast(R.string.err_no_gallery)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle(" ")
        // Paired with unregistering in onStop, so upload results reach this fragment only while it
        // is started.
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(mProfileImageUploadReceiver, mProfileImageUploadIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(mProfileImageUploadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For non-teachers the end drawables are removed, and the click listeners below also check
        // the role again. Only teachers see ll_teacher.
        if (mProfileManager.getUserType() != UserInfo.UserRole.TEACHER.id) {
            board.setDrawableEnd(0)
            whichClass.setDrawableEnd(0)
        } else {
            ll_teacher.show()
        }

        // An empty stored URL falls back to the default drawable without any network request.
        if (mProfileManager.getProfileImage().isNotEmpty()) {
            imgUserAvatar.loadImage(mProfileManager.getProfileImage(), R.dimen.iconLarge, R.drawable.user)
        } else {
            imgUserAvatar.setImageResource(R.drawable.user)
        }
        // Full name, a smaller second line and the highlighted user level
        userFullName.text = buildSpannedString {
            append(mProfileManager.getFullName())
            append("\n")
            // The second line is scaled to 0.8 of the base size.
            scale(0.8f) { append(mProfileManager.getUserName()) }
            append("\n")
            // Only the "L" is enlarged, so the label reads "Level : " with a larger first letter.
            scale(1.2f) { append("L") }
            append("evel : ")
            color(ctx.getColorCompat(R.color.colorAccent)) {
                bold {
                    // The level defaults to 0 when nothing is stored and is cast to Int before
                    // being turned into text.
                    append((mProfileManager.getValue("preference::profile", "prefKeyUserLevel", 0) as Int).toString())
                }
            }
        }
        mobileNumber.text = mProfileManager.getMobileNumber()
        emailId.text = mProfileManager.getEmail()
        experience.text = mProfileManager.getExperience()
        education.text = mProfileManager.getEducation()
        // These stored fields default to an empty string, so a missing key shows a blank label.
        parentName.text =
                mProfileManager.getValue("preference::profile", "prefKeyFatherName", "") as String
        address.text =
                mProfileManager.getValue("preference::profile", "prefKeyStreetAddress", "") as String
        city.text =
                mProfileManager.getValue("preference::profile", "prefKeyCity", "") as String
        board.text = mProfileManager.getBoard()
        school.text =
                mProfileManager.getValue("preference::profile", "prefKeySchool", "") as String
        whichClass.text = mProfileManager.getClass()
        gender.text = mProfileManager.getGender()
        // The stored date is parsed as yyyy-MM-dd in a US locale. For example, "2004-03-09"
        // parses, while "09/03/2004" throws and leaves the label empty, as does a null result.
        dob.text = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .parse(mProfileManager.getDateOfBirth())!!
                    .format("dd MMM yyyy")
        } catch (e: Exception) {
            ""
        }

        board.setOnClickListener {
            if (mProfileManager.getUserType() == UserInfo.UserRole.TEACHER.id)
                showBoardPicker()
        }

        whichClass.setOnClickListener {
            if (mProfileManager.getUserType() == UserInfo.UserRole.TEACHER.id)
                // The class picker receives the board read fresh from storage, so it reflects the
                // last value profileObserver saved.
                context!!.let { showClassPicker(ProfileManager.readBoard(it)) }
        }
        imgEditAvatar.setOnClickListener { mTakePhotoOptionDialog.show() }
    }

    override fun showMessage(message: Int) {
        imgUserAvatar.showSnackbar(message)
    }

    /**
     * Runs only if some app can handle ACTION_IMAGE_CAPTURE. The file sits in the app's external
     * pictures folder and is named by user id, so each capture overwrites the previous one.
     * FileProvider builds a content URI for the camera app to write into, which needs a provider
     * declared with this authority.
     */
    fun dispatchTakePicture() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .also { takePictureIntent ->
                    if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
                        photoFile = context!!.let { ctx ->
                            File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_${mProfileManager.getUserId()}.jpg")
                        }

                        FileProvider.getUriForFile(context!!, "com.brasaren.language.fileprovider", photoFile!!)
                                .also { photoURI ->
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                                    startActivityForResult(takePictureIntent, 1001)
                                }
                    } else {
                        showToast(R.string.err_no_camera)
                    }
                }
    }

    companion object
}
