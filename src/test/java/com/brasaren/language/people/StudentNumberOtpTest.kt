/*
 * Checks the screen that adds a self-registered student to the signed-in teacher's institute by
 * mobile number and OTP. open stores a student in institute 2 and sends an OTP. It waits until the
 * server has recorded the OTP for that number, then submits the given code. It returns the
 * activity and the new user's id. A good code moves the student to institute 1; a bad one leaves
 * them in institute 2.
 */
package com.brasaren.language.people

import android.widget.EditText
import com.brasaren.language.R
import com.brasaren.language.ui.register.otp.AddNewStudentNumberValidate
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StudentNumberOtpTest : PeopleTestSupport() {

    /** A student who signed up alone (institute 2) and the drawer's "add to institution" screen. */
    private fun open(otp: String): Pair<AddNewStudentNumberValidate, String> {
        // insert returns the stored object with its assigned id, which the tests use to look the
        // user up again.
        val id = server.store.insert("users", JsonObject().apply {
            addProperty("role", "S1"); addProperty("primaryContactNumber", "9000004444"); addProperty("institutionId", "2")
        }).get("id").asString
        val activity = Robolectric.buildActivity(AddNewStudentNumberValidate::class.java).setup().get()
        activity.findViewById<EditText>(R.id.inputStudentNumber).setText("9000004444")
        activity.findViewById<android.view.View>(R.id.btnSendStudentOtp).performClick()
        // The OTP record keyed by the number shows the send request reached the store; verifying
        // before it exists would race it.
        waitUntil { server.store.find("otps", "9000004444") != null }
        activity.findViewById<EditText>(R.id.inputStudentOtp).setText(otp)
        activity.findViewById<android.view.View>(R.id.btnVerifyStudentOtp).performClick()
        return activity to id
    }

    @Test
    fun theVerifiedNumbersStudentJoinsTheInstitute() {
        val (activity, id) = open("4444")
        waitUntil { activity.isFinishing }
        assertEquals("1", server.store.find("users", id).get("institutionId").asString)
    }

    @Test
    fun aWrongOtpAddsNobody() {
        val (activity, id) = open("1111")
        // Once studentListLiveData has a value the verify answer has been handled, so the
        // unchanged institute is checked only after the server replied.
        waitUntil { activity.getViewModel().studentListLiveData.value != null }
        assertFalse(activity.isFinishing)
        assertEquals("2", server.store.find("users", id).get("institutionId").asString)
    }
}
