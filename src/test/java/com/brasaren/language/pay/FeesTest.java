/*
 * Drives the payment recording screen for one student against the feePayments table. open()
 * empties that table, signs in user 11 and starts the activity with a display name, a class, user
 * id 12 and the list of months already paid. Choices are made through material dialogs, first the
 * fee structure list and then a multi-choice of unpaid months. After that the screen shows the
 * total, and the collect button stores one payment with an entry for each month.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.feesmanagement.RecordPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeesTest extends PayTestBase {

    private RecordPaymentActivity open() {
        server.store.table("feePayments").clear();
        signIn(11);
        // An ArrayList is matched to the Serializable putExtra overload. January is passed as
        // already paid.
        Intent i = new Intent(app, RecordPaymentActivity.class).putExtra("name", "Asha").putExtra("Classs", "5")
                .putExtra("userId", "12").putExtra("months", new ArrayList<>(Arrays.asList("January")));
        RecordPaymentActivity a = Robolectric.buildActivity(RecordPaymentActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static MaterialDialog latest() { return (MaterialDialog) ShadowDialog.getLatestDialog(); }

    private static String text(RecordPaymentActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void adminRecordsMonthlyFeeForTwoUnpaidMonths() {
        RecordPaymentActivity a = open();
        assertEquals("Asha", text(a, R.id.txtStudentName));
        a.findViewById(R.id.txtSelectFeesStructure).performClick();
        // The dialog rows follow the key order of the activity map, so the index of "Monthly Fee"
        // among its keys is the row to tap.
        int monthly = new ArrayList<>(a.getMActivityMap().keySet()).indexOf("Monthly Fee");
        row(com.afollestad.materialdialogs.list.DialogListExtKt.getRecyclerView(latest()), monthly).performClick();
        idle();
        a.findViewById(R.id.txtselectmonth).performClick();
        MaterialDialog months = latest();
        assertEquals(11, a.getMonthNames().size()); // January was paid already
        // The indices count within the 11 unpaid months, so 0 and 1 are the two months after
        // January.
        DialogMultiChoiceExtKt.checkItems(months, new int[]{0, 1});
        DialogActionExtKt.getActionButton(months, WhichButton.POSITIVE).performClick();
        // Two months make 1000, so each month of this fee structure costs 500.
        assertEquals("Total Amount: \n₹1000", text(a, R.id.tv_totalamount));
        a.findViewById(R.id.txtselectmonth).performClick(); // choosing the same months again replaces the first choice
        DialogMultiChoiceExtKt.checkItems(latest(), new int[]{0, 1});
        DialogActionExtKt.getActionButton(latest(), WhichButton.POSITIVE).performClick();

        a.findViewById(R.id.bt_collectFees).performClick();
        idle();
        JsonArray saved = server.store.list("feePayments");
        // Exactly one payment shows that choosing the months twice replaced the selection instead
        // of adding to it.
        assertEquals(1, saved.size());
        JsonObject p = saved.get(0).getAsJsonObject();
        assertEquals("1000", p.get("totalAmount").getAsString());
        assertEquals(12, p.get("userId").getAsInt());
        JsonArray entries = p.getAsJsonArray("entries");
        assertEquals(2, entries.size());
        // Month ids count January as 1, so the first two unpaid months are 2 and 3.
        assertEquals(2, entries.get(0).getAsJsonObject().get("monthId").getAsInt());
        assertEquals(3, entries.get(1).getAsJsonObject().get("monthId").getAsInt());
        // A successful collect closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void collectWithoutFeeStructureShowsErrorAndSendsNothing() {
        RecordPaymentActivity a = open();
        a.findViewById(R.id.bt_collectFees).performClick();
        idle();
        // Without a fee structure the error goes on that field, and nothing is sent.
        assertEquals("Please select fees structure", String.valueOf(((TextView) a.findViewById(R.id.txtSelectFeesStructure)).getError()));
        assertEquals(0, server.store.list("feePayments").size());
    }
}
