/*
 * Walks the worksheet ordering and scanning flows under Robolectric, finding buttons and labels by
 * their visible text rather than by id. seed signs in user 12 and stores one worksheet and one
 * address for that user, so every list has a single row to pick. toAddresses chains the menu,
 * product and address activities, building each one from the intent the previous one started. The
 * tests then set a PaymentGateway result, or leave it unset, to decide whether an order is
 * written.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.language.R;
import com.brasaren.language.ui.worksheet.ScannerVideoPlayerActivity;
import com.brasaren.language.ui.worksheet.WorkSheet2ndActivity;
import com.brasaren.language.ui.worksheet.WorkSheetAddressActivity;
import com.brasaren.language.ui.worksheet.WorksheetActivity;
import com.brasaren.language.ui.worksheets.WorksheetFragment;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import payment.gateway.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class WorksheetTest extends PayTestBase {

    @Before
    public void seed() {
        signIn(12);
        // Clearing orders and worksheets means each test sees exactly one worksheet and starts
        // with no orders. addresses is only added to here, never cleared.
        server.store.table("orders").clear();
        server.store.table("worksheets").clear();
        JsonObject w = new JsonObject();
        w.addProperty("productCode", "WS5");
        w.addProperty("productName", "Class 5 worksheets");
        w.addProperty("productDesc", "Grammar, 40 sheets");
        w.addProperty("amount", "250");
        w.addProperty("board", "CBSE");
        w.addProperty("code", "W-501");
        w.addProperty("videoUrl", "https://media.example/w501.mp4");
        server.store.insert("worksheets", w);
        JsonObject a = new JsonObject();
        a.addProperty("userId", "12");
        a.addProperty("name", "Asha");
        a.addProperty("line", "4 Park Road");
        a.addProperty("city", "Pune");
        a.addProperty("pin", "411001");
        server.store.insert("addresses", a);
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly; buttons
     * match because they extend TextView. Returns null when nothing matches, so click then throws
     * a NullPointerException.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Clicks the first view under common_container that carries this label, then calls idle() so
     * the click's effects are in place before the next step.
     */
    private static void click(FragmentActivity a, String text) {
        withText(a.findViewById(R.id.common_container), text).performClick();
        idle();
    }

    /**
     * Asserts that from started an activity of class type, then builds that activity with the same
     * intent, so extras passed along the flow reach it. getNextStartedActivity removes the intent
     * from the queue, so each start can be read only once.
     */
    private static <T extends FragmentActivity> T next(FragmentActivity from, Class<T> type) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(FragmentActivity a) {
        // The fragment's root view must itself be a RecyclerView, or the cast throws.
        return (RecyclerView) a.getSupportFragmentManager().findFragmentById(R.id.common_container).getView();
    }

    private WorkSheetAddressActivity toAddresses() {
        FragmentActivity menu = Robolectric.buildActivity(WorksheetActivity.class).setup().get();
        click(menu, "Order worksheets");
        // Row 0 is the only seeded worksheet, and later row 0 on the address screen is the only
        // seeded address.
        row(list(menu), 0).performClick();
        WorkSheet2ndActivity product = next(menu, WorkSheet2ndActivity.class);
        click(product, "Order");
        WorkSheetAddressActivity address = next(product, WorkSheetAddressActivity.class);
        row(list(address), 0).performClick();
        idle();
        return address;
    }

    @Test
    public void paidOrderGoesToTheAddressAndIntoOrderHistory() {
        WorkSheetAddressActivity a = toAddresses();
        // A successful result with payment id pay_1 makes "Pay and order" store exactly one order
        // that copies the worksheet's amount "250" and its name.
        PaymentGateway.INSTANCE.setNextResult(new PaymentGateway.Result(true, "pay_1", "Credit"));
        click(a, "Pay and order");
        assertEquals(1, server.store.list("orders").size());
        JsonObject order = server.store.list("orders").get(0).getAsJsonObject();
        assertEquals("250", order.get("amount").getAsString());
        assertEquals("Class 5 worksheets", order.get("productName").getAsString());
    }

    @Test
    public void unpaidOrderIsNotPlaced() {
        WorkSheetAddressActivity a = toAddresses();
        // No gateway result is set here. No order may be written, and err_payment_not_done must be
        // toasted.
        click(a, "Pay and order");
        assertEquals(0, server.store.list("orders").size());
        assertEquals(a.getString(R.string.err_payment_not_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedCodePlaysItsVideo() {
        // Camera permission is granted before the scanner opens. The code is then typed into the
        // field whose id CODE_FIELD returns, and W-501 must start ScannerVideoPlayerActivity with
        // the seeded videoUrl as video_url_link.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity a = Robolectric.buildActivity(WorksheetActivity.class).setup().get();
        click(a, "Scan worksheet");
        ((EditText) a.findViewById(WorksheetFragment.Companion.getCODE_FIELD())).setText("W-501");
        click(a, "Open");
        Intent video = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ScannerVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.example/w501.mp4", video.getStringExtra("video_url_link"));
    }
}
