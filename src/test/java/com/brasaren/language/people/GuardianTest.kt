/*
 * Covers the add-guardian form reached from the class manager's parent card. In one path a
 * signed-in student registers their own guardian. In another a teacher first picks a student from
 * a MaterialDialog list. The last path uses mobile numbers that must be refused.
 * openFromClassManager reproduces the navigation, and fill types the guardian's name and number
 * and presses register. Success is judged by the activity finishing and by the new user record in
 * the StubServer store, whose childId links it to student 12.
 */
package com.brasaren.language.people

import com.brasaren.language.base.SignIn
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.classmanagement.student.StudentManagementActivity
import com.brasaren.language.ui.manage.addparent.AddGuardianActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GuardianTest : PeopleTestSupport() {

    /** Opens the class manager and taps its "parent" card, as a teacher does. */
    private fun openFromClassManager(): AddGuardianActivity {
        // The card click only records an intent under Robolectric. The guardian screen is then
        // built from that recorded intent, so it receives the same extras a real tap would pass.
        val manager = Robolectric.buildActivity(StudentManagementActivity::class.java).setup().get()
        manager.findViewById<android.view.View>(R.id.cvAddParent).performClick()
        val intent = shadowOf(manager).nextStartedActivity
        assertEquals(AddGuardianActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AddGuardianActivity::class.java, intent).setup().get()
    }

    private fun fill(activity: AddGuardianActivity, mobile: String) {
        activity.findViewById<TextView>(R.id.txt_user_first_name).text = "Gita"
        activity.findViewById<TextView>(R.id.txt_user_last_name).text = "Guardian"
        activity.findViewById<TextView>(R.id.txt_user_mobile).text = mobile
        activity.findViewById<android.view.View>(R.id.btnRegister).performClick()
    }

    @Test
    fun aStudentAddsTheirGuardian() {
        val context = RuntimeEnvironment.getApplication()
        // Signing in again as student 12 replaces teacher 11 from the base setup, so no student is
        // picked and the guardian is tied to student 12.
        SignIn.asUser(context, server, 12)
        val activity = openFromClassManager()
        fill(activity, "9876543210")
        // Finishing the screen is taken as the sign that registration completed before the store
        // is read.
        waitUntil { activity.isFinishing }
        val guardian = server.store.first("users", "primaryContactNumber", "9876543210")
        // The new user carries the guardian role G1 and points at student 12 through childId.
        assertEquals("G1", guardian.get("role").asString)
        assertEquals("12", guardian.get("childId").asString)
    }

    @Test
    fun aTeacherAddsTheGuardianOfAPickedStudent() {
        val activity = openFromClassManager()
        val picker = activity.findViewById<TextView>(R.id.txt_select_student)
        // Student names load asynchronously, so the picker is clicked again on each round until a
        // dialog exists.
        waitUntil { picker.performClick(); ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's list is not laid out on its own here. Measuring and laying it out at
        // 1080x800 creates the child row views that childCount then walks.
        val names = dialog.getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }
        (0 until names.childCount).map { names.getChildAt(it) }
            .first { it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title).text.toString() == "Sam Student" }.performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming the choice writes the picked name back into the picker field.
        assertEquals("Sam Student", picker.text.toString())
        fill(activity, "9876543210")
        waitUntil { activity.isFinishing }
        // Teacher 11 picked student 12, so the guardian's childId is 12.
        assertEquals("12", server.store.first("users", "primaryContactNumber", "9876543210").get("childId").asString)
    }

    @Test
    fun anInvalidMobileSendsNothing() {
        SignIn.asUser(RuntimeEnvironment.getApplication(), server, 12)
        val activity = openFromClassManager()
        // Five digits are refused by the mobile check with a toast, and no request is made.
        fill(activity, "12345")
        assertEquals(activity.getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast())
        // Clearing the toast record means the next assertion can pass only if a second toast
        // appears.
        ShadowToast.reset()
        fill(activity, "1") // too short to parse as a number
        assertEquals(activity.getString(R.string.err_invalid_mobile), ShadowToast.getTextOfLatestToast())
        // The screen stays open after both refusals.
        assertFalse(activity.isFinishing)
    }
}
