/*
 * Drives the new-admission flow through its screens under Robolectric and checks the results in
 * the stub server's store. openEntry starts the admissions list, clicks its add button, checks
 * that the started intent targets AdmissionEntryActivity and builds that activity from the same
 * intent; fill then types a fixed student with the given Aadhaar number and submits. The first
 * test follows the admitted student from the store to the list row, from the row to the payment
 * screen through the userId extra, and through two fee-structure choices to one saved payment. The
 * second test shows a 13-digit number stopping the form before a user with that mobile number is
 * stored.
 */
package com.brasaren.language.people

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.newadmission.AdmissionEntryActivity
import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity
import com.brasaren.language.ui.newadmission.AllNewAdmissionStudentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdmissionTest : PeopleTestSupport() {

    /** The admissions list (dashboard "Admission"), then its add button. */
    private fun openEntry(): AdmissionEntryActivity {
        // setup() takes the activity through create, start and resume, so its views exist; the add
        // click then only records the intent on the activity's shadow, which is read back below.
        val list = Robolectric.buildActivity(AllNewAdmissionStudentActivity::class.java).setup().get()
        list.findViewById<android.view.View>(R.id.btnCommonAdd).performClick()
        // nextStartedActivity takes the recorded intent off the shadow's queue, so it is read once
        // and kept in intent.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(AdmissionEntryActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AdmissionEntryActivity::class.java, intent).setup().get()
    }

    private fun fill(entry: AdmissionEntryActivity, aadhaar: String) {
        // The mobile number is the key both tests later look the student up by, so it must match
        // the queries below; only the Aadhaar number varies between the tests.
        mapOf(R.id.txtFirstName to "Ravi", R.id.txtLastName to "Kumar", R.id.txtaddhaarno to aadhaar,
            R.id.txtAddress to "1 Main Road", R.id.txtMobNo to "9000005555", R.id.txtclass to "6")
            .forEach { (id, text) -> entry.findViewById<TextView>(id).text = text }
        entry.findViewById<android.view.View>(R.id.bt_submit).performClick()
    }

    @Test
    fun admittedStudentIsListedAndPaysTheAdmissionFee() {
        val entry = openEntry()
        fill(entry, "123412341234")
        // The entry screen finishing is the test's signal that the submission came back; the store
        // is read only after that.
        waitUntil { entry.isFinishing }
        val student = server.store.first("users", "primaryContactNumber", "9000005555")
        assertEquals("Ravi Kumar", student.get("institutionUserName").asString)
        // The role comes from what the form sent; S1 is also the role value the student-listing
        // routes filter on.
        assertEquals("S1", student.get("role").asString)

        val list = Robolectric.buildActivity(AllNewAdmissionStudentActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.commonList)
        // The wait only ends at exactly one row, so this admitted student must be the only one the
        // list shows.
        waitUntil { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("Ravi Kumar"), rowTexts(rows, R.id.lblStudentName))
        row(rows, 0).findViewById<android.view.View>(R.id.cv_studentList).performClick()
        val intent = shadowOf(list).nextStartedActivity
        // The row click must carry the store's id for this student as the userId extra, and the
        // payment screen is built from that same intent.
        assertEquals(student.get("id").asString, intent.getStringExtra("userId"))

        val pay = Robolectric.buildActivity(AdmissionPaymentActivity::class.java, intent).setup().get()
        // Both the fee map and the month list must have loaded before any picker is opened,
        // because each picker is read right after its click.
        waitUntil { pay.typedViewModel().feeMapData.value != null && pay.typedViewModel().monthsData.value != null }
        // pick finds a laid-out row whose dialog title text equals text and clicks it; first
        // throws NoSuchElementException when no such row exists, which fails the test.
        fun pick(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_title).text.toString() == text }.performClick()
        fun feeStructures(): RecyclerView {
            pay.findViewById<android.view.View>(R.id.txtSelectFeesStructure).performClick()
            // A RecyclerView creates no child rows until it is measured and laid out, so the
            // latest dialog's list is laid out in a 1080 by 800 area before pick reads its
            // children; only rows that fit there can be picked.
            return (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }
        }
        // two months picked before the monthly fee arrives: the total follows the fee
        pick(feeStructures(), "Monthly Fee")
        pay.findViewById<android.view.View>(R.id.txtselectmonth).performClick()
        val monthDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        monthDialog.getRecyclerView().apply { measure(0, 0); layout(0, 0, 1080, 800) }.also { pick(it, "January"); pick(it, "February") }
        // The month choices take effect only on the positive button, so the total is checked after
        // it.
        monthDialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { pay.findViewById<TextView>(R.id.tv_totalamount).text.toString() == "Total Amount: \n₹1000" }
        // then the admission fee instead: the months picked for the monthly fee are not paid
        pick(feeStructures(), "School Admission Fee")
        waitUntil { pay.findViewById<TextView>(R.id.txtAdmissionFee).text.toString() == "₹2000" }
        pay.findViewById<android.view.View>(R.id.bt_collectFees).performClick()
        waitUntil { pay.isFinishing }
        // The first feePayments record is taken as the one just saved, so the store must hold no
        // earlier payment.
        val saved = server.store.list("feePayments")[0].asJsonObject
        assertEquals("2000", saved.get("totalAmount").asString)
        assertEquals(1, saved.getAsJsonArray("entries").size())
        assertEquals(2000, saved.getAsJsonArray("entries")[0].asJsonObject.get("feeAmount").asInt)
        // The payment is tied to the same store id the row click passed as userId.
        assertEquals(student.get("id").asInt, saved.get("userId").asInt)
    }

    @Test
    fun aTooLongAadhaarNumberIsRefused() {
        val entry = openEntry()
        // Thirteen digits, one more than the first test's twelve; the form sets an error on the
        // field instead of submitting, so no user with the mobile number exists afterwards.
        fill(entry, "1234123412345")
        assertEquals("Enter valid student aadhaar no", entry.findViewById<TextView>(R.id.txtaddhaarno).error.toString())
        assertNull(server.store.first("users", "primaryContactNumber", "9000005555"))
    }
}
