/*
 * Hosts the course screens in a single container and swaps fragments in it as its child fragments
 * and the course list adapter call back. Each navigation callback reads ids from SessionUtils or
 * from its parameters, packs them into the new fragment's arguments bundle, replaces whatever sits
 * in common_container and pushes that swap onto the back stack. On creation it builds an
 * upload-status receiver, initialises AWSMobileClient and shows MyCourseFragment first. Upload
 * results come back through onFileUploaded and onUploadError, which act on whichever content
 * fragment is currently in the container; the receiver listens only between onStart and onStop.
 */
package com.brasaren.language.ui.mycourse

import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity
import app.assignment.attachment.upload.UploadStatusReceiver
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService
import app.course.adapter.CourseListAdapter
import app.auth.AssignListFragment
import app.auth.CourseContentFragment
import app.auth.CourseListFragment
import app.auth.CreateContentFragment
import app.auth.MyCourseFragment
import app.auth.SignInCallback
import app.auth.UpdateContentFragment
import app.course.api.model.MaterialContent
import api.model.courselist.CourseListItem
import com.brasaren.language.ui.util.SessionUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import logging.core.tree.AppLogger
import app.util.hide
import app.util.show

class CourseActivity : BaseActivity(), MyCourseFragment.Listener, CourseListFragment.Listener, CreateCourseFragment.Listener, CourseListAdapter.Listener, CourseContentFragment.CourseClickCallback, UploadAssignmentAttachmentService.UploadCallback {

    /**
     * Built in onCreate3 with this activity, registered in onStart and unregistered in onStop, so
     * upload broadcasts reach it only while the activity is started; onCreate3 must run before
     * onStart or the lateinit access throws.
     */
    lateinit var mFileUploadReceiver: UploadStatusReceiver
    lateinit var mFileIntentFilter: IntentFilter


    override fun getMenuResId(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    /**
     * Prefixes the bundle keys with the fully qualified fragment name, unlike openCourseList, so
     * CreateCourseFragment must read exactly these strings.
     */
    override fun openCreateCourse() {
        val teacherId = SessionUtils.getTeacherId(this)
        val institutionId = SessionUtils.getInstitutionId(this)
        val fragment = CreateCourseFragment().apply {
            arguments = bundleOf("com.brasaren.language.ui.mycourse.CreateCourseFragment:Teacher_Id" to teacherId, "com.brasaren.language.ui.mycourse.CreateCourseFragment:INSTITUTION_ID" to institutionId)
        }

        // replace drops the current fragment from common_container and addToBackStack(null) lets
        // back restore it; each navigation method below repeats this transaction.
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun openCourseList() {
        val teacherId = SessionUtils.getTeacherId(this)
        val roleId = SessionUtils.getRoleId(this)
        val institutionId = SessionUtils.getInstitutionId(this)
        val courseListFragment = CourseListFragment().apply {
            // These keys are unprefixed, so the receiving fragment must look up Teacher_Id,
            // Role_Id and INSTITUTION_ID exactly as spelled.
            arguments = bundleOf("Teacher_Id" to teacherId, "Role_Id" to roleId, "INSTITUTION_ID" to institutionId)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, courseListFragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onCreate3(savedInstanceState: Bundle?) {
        mFileUploadReceiver = UploadStatusReceiver(this)
        // Only broadcasts carrying this exact action string are delivered to mFileUploadReceiver.
        mFileIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE")

        // Initialisation reports the stored user state through the callback; only SIGNED_IN and
        // SIGNED_OUT are acted on, and any other state falls through the empty else branch.
        AWSMobileClient.getInstance().initialize(this, AWSConfiguration(this), object : Callback<UserStateDetails> {
            override fun onResult(userStateDetails: UserStateDetails) {
                when (userStateDetails.userState) {
                    UserState.SIGNED_IN -> Toast.makeText(this@CourseActivity, "", Toast.LENGTH_SHORT).show()
                    UserState.SIGNED_OUT -> {
                        // No user is signed in, so sign in with the demo account
                        AWSMobileClient.getInstance().signIn("demouser", "YOUR_PASSWORD", null, SignInCallback())
                    }
                    else -> {
                    }
                }
            }

            override fun onError(e: Exception) {
            }

        })
        val courseFragment = MyCourseFragment()
        val courseFragmentTransaction = supportFragmentManager.beginTransaction()
        // On recreation the fragment manager restores the previous fragments itself, so
        // MyCourseFragment is added only on a fresh start; otherwise the commit runs an empty
        // transaction.
        if (savedInstanceState == null) courseFragmentTransaction.add(R.id.common_container, courseFragment)
        courseFragmentTransaction.commit()
    }

    /**
     * Reached from the upload service when a file upload fails; any fragment other than
     * CreateContentFragment yields null here through the safe cast.
     */
    override fun onUploadError(message: String) {

        // The form is restored only when CreateContentFragment is on screen with its view; for
        // any other fragment only the log and toast below run.
        val libCreateContentFragment = supportFragmentManager.findFragmentById(R.id.common_container) as? CreateContentFragment
        val view = libCreateContentFragment?.view
        if (view != null) {
            // Reverses the in-progress state of the form: inputs and the attachment chip are
            // re-enabled, the progress label is hidden and the create and attachment buttons are
            // shown again, so the user can edit and retry.
            view.findViewById<TextInputEditText>(R.id.txtContentName).isEnabled = true
            view.findViewById<TextInputEditText>(R.id.txtContentSubject).isEnabled = true
            view.findViewById<TextInputEditText>(R.id.txtContentTopic).isEnabled = true
            view.findViewById<Chip>(R.id.chipLibContentAttachmentInfo).isEnabled = true
            view.findViewById<TextView>(R.id.lblCreatingContentMessage).hide()
            view.findViewById<MaterialButton>(R.id.btnCreateContent).show()
            view.findViewById<ImageButton>(R.id.imgBtnDrive).show()
            view.findViewById<ImageButton>(R.id.imgBtnYoutube).show()
            view.findViewById<ImageButton>(R.id.imgBtnCamera).show()
            view.findViewById<ImageButton>(R.id.imgBtnAttachFile).show()
            view.findViewById<ImageButton>(R.id.imgBtnAudio).show()
        }

        AppLogger.log("Error-Demouser$message")
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * super pops the fragment back stack, or finishes the activity when it is empty, before the
     * toolbar is reset; the blank title clears titles such as the one set in OpenUpdateContent.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        this.resetToolbar()
        this.setToolbarTitle("")
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop; registering twice without that pairing would
        // deliver each broadcast more than once.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFileUploadReceiver, mFileIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileUploadReceiver)
    }

    override fun onAssignmentClick(topicId: Long, assignedType: String) {
        val fragment = AssignListFragment().apply {
            arguments = bundleOf("com.brasaren.language.ui.mycourse.AssignListFragment:COURSE_ID" to topicId, "com.brasaren.language.ui.mycourse.AssignListFragment:ASSIGNED_TYPE" to assignedType)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    /**
     * A null courseData is stored as a null entry; a non-null value must be Parcelable or
     * Serializable, or bundleOf throws IllegalArgumentException.
     */
    override fun onResponseSelected(courseData: CourseListItem?) {
        val detailFragment = ContentDetailFragment().apply {
            arguments = bundleOf("response" to courseData)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, detailFragment)
                .addToBackStack(null)
                .commit()
    }

    override fun OpenCourseContent(courseId: Long?, topicId: Long) {
        val institutionId = SessionUtils.getInstitutionId(this)
        val content = CourseContentFragment().apply {
            // courseId must be non-null here; a null value throws at !! before the fragment is
            // shown.
            arguments = bundleOf("com.brasaren.language.ui.mycourse.CourseContentFragment:COURSE_ID" to (courseId)!!, "com.brasaren.language.ui.mycourse.CourseContentFragment:INSTITUIION_ID" to institutionId, "com.brasaren.language.ui.mycourse.CourseContentFragment:TOPIC_ID" to topicId)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, content)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Opens the form for adding content to the chosen topic, the same CreateContentFragment that
     * onFileUploaded and onUploadError later look up in the container.
     */
    override fun onTopicClick(courseId: Long, topicId: Long) {
        val createContentFragment = CreateContentFragment().apply {
            arguments = bundleOf("com.brasaren.language.ui.mycourse.CreateContentFragment:COURSE_ID" to courseId, "com.brasaren.language.ui.mycourse.CreateContentFragment:TOPIC_ID" to topicId)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, createContentFragment)
                .addToBackStack(null)
                .commit()
    }

    /**
     * usertype "Update" routes the uploaded URL to UpdateContentFragment.updateContent; every
     * other value routes it to CreateContentFragment.createContent.
     */
    override fun onFileUploaded(fileURL: String, fileName: String, fileSize: String, message: String, usertype: String) {
        try {
            if (usertype == "Update") {
                // Hard casts require the fragment in common_container to match usertype; a
                // mismatch throws and the catch ends the call without forwarding the URL.
                val libUpdateContentFragment = supportFragmentManager.findFragmentById(R.id.common_container) as UpdateContentFragment
                libUpdateContentFragment.updateContent(fileURL)
            } else {
                val libCreateContentFragment = supportFragmentManager.findFragmentById(R.id.common_container) as CreateContentFragment
                libCreateContentFragment.createContent(fileURL)
            }
        } catch (e: Exception) {
        }
    }

    override fun OpenUpdateContent(response: MaterialContent) {
        // The title is set before the transaction, and onBackPressed clears it again when the user
        // leaves this screen.
        setToolbarTitle("Update Content")
        val updateMyContent = UpdateContentFragment().apply {
            arguments = bundleOf("com.brasaren.language.ui.mycourse.CreateContentFragment:CONTENT" to response)
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, updateMyContent)
                .addToBackStack(null)
                .commit()
    }


}
