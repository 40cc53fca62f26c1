/*
 * Exercises the fee transaction screens against the test server's feeTransactions table. open()
 * signs in user 11, empties that table and starts the activity for the current month and year, so
 * every test begins with no payments. Reports are requested through the activity's open methods,
 * and each one raises a dialog that is accepted through its positive button. The report fragment
 * then fills common_container, with its list as the second child of the root view. Rows are
 * written into the server store after the activity is open, so a report reads them only when it is
 * requested.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.fees.FeesTransactionActivity;
import com.google.gson.JsonObject;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeesReportTest extends PayTestBase {
    private final Calendar now = Calendar.getInstance();
    /**
     * Locale.US fixes the English month name whatever the default locale, for example MONTH 0
     * gives January. This keeps the stored rows, the extra and the expected title in agreement.
     */
    private final String month = DateFormatSymbols.getInstance(Locale.US).getMonths()[now.get(Calendar.MONTH)];

    private FeesTransactionActivity open() {
        signIn(11);
        server.store.table("feeTransactions").clear();
        // The month travels as its name and the year as an int, both taken from the same Calendar
        // instant.
        Intent i = new Intent(app, FeesTransactionActivity.class).putExtra("intent_key_month", month).putExtra("Year", now.get(Calendar.YEAR));
        FeesTransactionActivity a = Robolectric.buildActivity(FeesTransactionActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static Fragment shown(FeesTransactionActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    private static RecyclerView reportList(FeesTransactionActivity a) {
        // The report fragment's root must be a view group with the list at index 1, or this cast
        // fails.
        android.view.ViewGroup column = (android.view.ViewGroup) shown(a).getView();
        return (RecyclerView) column.getChildAt(1);
    }

    /**
     * Accepts the latest dialog through its positive button, then drains the main looper so the
     * chosen report can load.
     */
    private static void pickThisMonth() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every row is for student 12 in the current month and year, so it falls inside the reports
     * under test. Only the amount and the date vary.
     */
    private void paid(int amount, String date) {
        JsonObject t = new JsonObject();
        t.addProperty("studentId", "12");
        t.addProperty("title", "Sam Student");
        t.addProperty("amount", amount);
        t.addProperty("date", date);
        t.addProperty("month", month);
        t.addProperty("year", now.get(Calendar.YEAR));
        server.store.insert("feeTransactions", t);
    }

    @Test
    public void monthReportsListPaymentsAndStudentTotals() {
        FeesTransactionActivity a = open();
        paid(300, "2026-01-03");
        paid(200, "2026-01-09");
        a.openTransactionReport();
        pickThisMonth();
        assertEquals(2, reportList(a).getAdapter().getItemCount());
        a.openStudentPaymentReport();
        pickThisMonth();
        TextView total = (TextView) row(reportList(a), 0);
        // The student report sums each student's payments, 300 + 200 = 500, and shows the total
        // after two spaces and the rupee sign.
        assertEquals("Sam Student  ₹500", total.getText().toString().trim());
        // Tapping a student's total asks for the month again, then lists that student's two
        // payments.
        total.performClick();
        pickThisMonth();
        assertEquals(2, reportList(a).getAdapter().getItemCount());
        assertEquals(month + " " + now.get(Calendar.YEAR) + " report", String.valueOf(a.getSupportActionBar().getTitle()));
    }

    @Test
    public void recordsAPaymentForAPickedStudent() {
        JsonObject piano = new JsonObject();
        piano.addProperty("studentId", "12");
        piano.addProperty("name", "Piano");
        piano.addProperty("fee", "400");
        // The activity row is stored before open(), which clears only feeTransactions, so it is
        // still there when the activity-type list is shown.
        server.store.insert("feeActivities", piano);
        FeesTransactionActivity a = open();
        a.openSummaryFragment();
        idle();
        // Each of these fields opens a list dialog and its first item is picked. The looper is
        // drained before the next field, so work set off by one choice finishes first.
        for (int field : new int[]{R.id.txtStudentName, R.id.txtActivityType, R.id.txtModeOfPayment}) {
            a.findViewById(field).performClick();
            row(DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog()), 0).performClick();
            idle();
        }
        a.findViewById(R.id.txtPaymentMonth).performClick();
        pickThisMonth();
        // Save is triggered by calling the fragment's menu handler with a RoboMenuItem that
        // carries the save id.
        shown(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        JsonObject t = server.store.list("feeTransactions").get(0).getAsJsonObject();
        assertEquals("Sam Student", t.get("title").getAsString());
        // 400 is the fee of the stored activity row. It is stored as a string but read back here
        // as an int.
        assertEquals(400, t.get("amount").getAsInt());
    }

    @Test
    public void saveWithoutStudentShowsError() {
        FeesTransactionActivity a = open();
        a.openSummaryFragment();
        idle();
        // No idle() follows, because the error is expected at once and nothing may reach the
        // server.
        shown(a).onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(a.getString(R.string.err_no_student_name), String.valueOf(((TextView) a.findViewById(R.id.txtStudentName)).getError()));
        assertEquals(0, server.store.list("feeTransactions").size());
    }
}
