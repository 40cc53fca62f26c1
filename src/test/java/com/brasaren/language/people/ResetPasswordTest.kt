/*
 * Checks the reset-password screen for signed-in teacher 11. fill builds the activity, types both
 * fields and presses reset. The matching case waits for the screen to finish and reads the stored
 * password. The mismatch case checks the field error and that nothing was saved.
 */
package com.brasaren.language.people

import android.widget.TextView
import com.brasaren.language.R
import com.brasaren.language.ui.profile.reset.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetPasswordTest : PeopleTestSupport() {

    private fun fill(password: String, confirm: String): ResetPasswordActivity {
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.txtNewPassword).text = password
        activity.findViewById<TextView>(R.id.txtConfirmPassword).text = confirm
        activity.findViewById<android.view.View>(R.id.btnReset).performClick()
        return activity
    }

    @Test
    fun setsTheSignedInUsersPassword() {
        val activity = fill("s3cret!", "s3cret!")
        waitUntil { activity.isFinishing }
        // The new password is read back from user 11 in the StubServer store.
        assertEquals("s3cret!", server.store.find("users", "11").get("password").asString)
    }

    @Test
    fun differentConfirmationSendsNothing() {
        val activity = fill("s3cret!", "secret")
        // A mismatch is reported as an error on the new-password field.
        assertEquals(activity.getString(R.string.err_password_mismatch), activity.findViewById<TextView>(R.id.txtNewPassword).error.toString())
        assertFalse(activity.isFinishing)
        // The safe call keeps the check true even when user 11 has no password field at all.
        assertTrue(server.store.find("users", "11").get("password")?.asString != "s3cret!")
    }
}
