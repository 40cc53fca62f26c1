/*
 * Exercises ProfileActivity for a student and a teacher, along with the image upload service and
 * the dashboard's avatar broadcast. Each test starts from a fresh ViewModel factory and broadcast
 * manager, with student 12 signed in and the name, phone, city and gender stored in the session.
 * The student flow moves from StudentProfileFragment into EditStudentProfileFragment through its
 * menu handler and back again after a save, and the stored user record is then checked. The upload
 * test queues a file and then calls the service's work method itself, waiting for the progress bar
 * to hide.
 */
package com.brasaren.language.people

import com.brasaren.language.base.SignIn
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.profile.editor.EditStudentProfileFragment
import app.profile.editor.StudentProfileFragment
import app.profile.editor.TeacherProfileFragment
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.google.android.material.navigation.NavigationView
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService
import com.brasaren.language.ui.profile.ui.ProfileActivity
import com.brasaren.language.ui.profile.ui.teacherprofile.TeacherEducationProfileListingActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileEditorTest : PeopleTestSupport() {
    /**
     * Read on each access, so it always refers to the application of the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun signInAsStudent() {
        // The static AndroidViewModelFactory and LocalBroadcastManager instances are cleared so
        // each is rebuilt for this test's application rather than keeping the previous one.
        for ((type, name) in listOf(ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance", LocalBroadcastManager::class.java to "mInstance"))
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        SignIn.asUser(context, server, 12)
        // These session values feed the profile view; the first test expects exactly Ravi Kumar,
        // Pune and 9000002222.
        SessionUtils.put(context, SessionUtils.KEY_FIRST_NAME, "Ravi")
        SessionUtils.put(context, SessionUtils.KEY_LAST_NAME, "Kumar")
        SessionUtils.put(context, SessionUtils.KEY_PHONE, "9000002222")
        SessionUtils.put(context, "prefKeyCity", "Pune")
        SessionUtils.put(context, "prefKeyGender", "Male")
    }

    private fun open(): ProfileActivity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    /**
     * The reified cast is checked, so asking for the wrong fragment type throws ClassCastException
     * instead of passing silently.
     */
    private inline fun <reified F> ProfileActivity.fragment(): F =
        supportFragmentManager.findFragmentById(R.id.common_container) as F
    private fun ProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun openEdit(): ProfileActivity = open().apply {
        // The menu handler is called with a RoboMenuItem carrying action_edit, so no toolbar menu
        // has to be inflated.
        fragment<StudentProfileFragment>().onOptionsItemSelected(RoboMenuItem(R.id.action_edit))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun studentProfileShowsTheStoredProfile() {
        val activity = open()
        assertTrue(activity.text(R.id.userFullName).startsWith("Ravi Kumar"))
        assertEquals("Pune", activity.text(R.id.city))
        assertEquals("9000002222", activity.text(R.id.mobileNumber))
    }

    @Test
    fun editedProfileIsSavedOnTheServerAndShown() {
        val activity = openEdit()
        activity.findViewById<TextView>(R.id.txtEditStudentFirstName).text = "Asha"
        activity.findViewById<TextView>(R.id.txtEditStudentCity).text = "Nagpur"
        activity.fragment<EditStudentProfileFragment>().onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        // The save counts as done once the container shows StudentProfileFragment again.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.common_container) is StudentProfileFragment }
        val personal = server.store.find("users", "12").getAsJsonObject("personal")
        assertEquals("Asha", personal.get("firstName").asString)
        assertEquals("Nagpur", personal.get("city").asString)
        // Gender was never edited, so its value comes from the prefKeyGender session entry sent
        // along with the changed fields.
        assertEquals("Male", personal.get("gender").asString)
        // The refreshed profile view already shows the new city.
        assertEquals("Nagpur", activity.text(R.id.city))
    }

    @Test
    fun emptyFirstNameIsNotSent() {
        val activity = openEdit()
        activity.findViewById<TextView>(R.id.txtEditStudentFirstName).text = ""
        activity.fragment<EditStudentProfileFragment>().onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.err_no_first_name), activity.findViewById<TextInputLayout>(R.id.inputEditFirstName).error.toString())
        // No personal object on user 12 means no update request reached the store.
        assertFalse(server.store.find("users", "12").has("personal"))
        // The form stays open so the user can correct the name.
        assertTrue(activity.fragment<Any>() is EditStudentProfileFragment)
    }

    @Test
    fun studentFormHidesTeacherFields() {
        val activity = openEdit()
        // The education and experience inputs belong to the teacher form and are GONE for a
        // student.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputEditEducation).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputEditExperience).visibility)
    }

    @Test
    fun teacherProfileListsSectionsAndOpensOne() {
        // With teacher 11 signed in, ProfileActivity hosts TeacherProfileFragment instead.
        SignIn.asUser(context, server, 11)
        val activity = open()
        assertTrue(activity.fragment<Any>() is TeacherProfileFragment)
        val sections = activity.findViewById<LinearLayout>(R.id.ll_parentView)
        // Only children that contain a tv_title are section rows; any other children of
        // ll_parentView are skipped.
        val rows = (0 until sections.childCount).map { sections.getChildAt(it) }.filter { it.findViewById<TextView?>(R.id.tv_title) != null }
        assertEquals(listOf("Experience", "Education"), rows.map { it.findViewById<TextView>(R.id.tv_title).text.toString() })
        // rows[1] is the Education section, and its edit icon starts the listing screen.
        rows[1].findViewById<View>(R.id.imv_edit).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TeacherEducationProfileListingActivity::class.java.name, started.component!!.className)
        // The Education section opens the listing with the layout extra set to 1.
        assertEquals("1", started.getStringExtra("layout"))
    }

    @Test
    fun newAvatarIsUploadedAndStored() {
        val activity = open()
        // 64 bytes with values 0 to 63 give the upload a non-empty file. The JPEG_12.jpg name is
        // what the stored URL must end with.
        val photo = File(context.cacheDir, "JPEG_12.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        activity.fragment<StudentProfileFragment>().uploadProfileImage(photo.path)
        // The progress bar shows as soon as the upload is queued.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.avatarProgressBar).visibility)
        // The job scheduler does not run jobs here: the queued work is handed to the service as the system would.
        val service = Robolectric.setupService(ProfileImageUpdateService::class.java)
        // onHandleWork is reached by reflection and given the image path extra that the queued
        // work would carry.
        ProfileImageUpdateService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(service, Intent().putExtra("com.brasaren.language:EXTRA_PROFILE_IMAGE_PATH", photo.path))
        // The progress bar hides once the service reports back.
        waitUntil { activity.findViewById<View>(R.id.avatarProgressBar).visibility == View.GONE }
        val url = SessionUtils.getString(context, SessionUtils.KEY_PROFILE_IMAGE)
        // The URL is passed as the failure message so a wrong value shows up in the report.
        assertTrue(url, url.contains("/files/") && url.endsWith("JPEG_12.jpg"))
    }

    @Test
    fun drawerHeaderOpensTheProfileAndTheDashboardHearsAvatarUpdates() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Clicking the drawer header starts ProfileActivity.
        dashboard.findViewById<NavigationView>(R.id.dashboard_nav_view).getHeaderView(0).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        // A status-1 broadcast carrying a URL stands for a finished upload.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE")
            .putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 1)
            .putExtra("com.brasaren.language:BUNDLE_KEY_PROFILE_IMAGE_URL", "http://localhost/files/a/me.jpg"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The dashboard stores the broadcast URL as the session's profile image.
        assertEquals("http://localhost/files/a/me.jpg", SessionUtils.getString(context, SessionUtils.KEY_PROFILE_IMAGE))
    }
}
