/*
 * Covers buying a plan by coupon or by online payment, plus the plan sync, judged by whether
 * ClassroomFeatureType reports a plan as available. openPlanAndProceed signs in user 12, opens the
 * plan list of four plans, taps the second one, checks its price and proceeds. The payment-choice
 * dialog is then the latest dialog. Coupons and plans live in the test server's store, and
 * PayTestBase clears coupons and revokes plans after each test, so a coupon inserted in a test
 * exists only for that test.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import app.common.data.Resource;
import app.subscription.ClassroomFeature.ClassroomFeatureType;
import app.subscription.SubscriptionViewModel;
import com.brasaren.language.R;
import com.brasaren.language.base.SignIn;
import com.brasaren.language.ui.dashboard.DashboardActivity;
import com.brasaren.language.ui.garrilor.GarriLorActivity;
import com.brasaren.language.ui.subscription.SubscriptionPlanActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import payment.gateway.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends PayTestBase {

    /** Opens the plan list as the dashboard does, taps the 6-month plan and proceeds from its price dialog. */
    private FragmentActivity openPlanAndProceed() {
        SignIn.asUser(app, server, 12);
        FragmentActivity activity = Robolectric.buildActivity(SubscriptionPlanActivity.class,
                SubscriptionPlanActivity.Companion.createIntent(app, "22")).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.commonHorizontalList);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 1 is the second of the four plans, and its price dialog must show 400.00.
        row(list, 1).performClick();
        idle();
        // The latest dialog is the one the row tap has just opened.
        Dialog price = ShadowDialog.getLatestDialog();
        assertEquals("₹400.00", ((TextView) price.findViewById(R.id.tv_productPrice)).getText().toString());
        price.findViewById(R.id.btn_proceedToPayment).performClick();
        idle();
        return activity;
    }

    private void redeem(FragmentActivity activity, String code) {
        // The coupon button on the payment-choice dialog opens a second dialog, which enterCoupon
        // then fills in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaymentCoupon).performClick();
        idle();
        enterCoupon(code);
    }

    private static void enterCoupon(String code) {
        // Works on whichever dialog is latest, so callers must have just opened a coupon dialog.
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.txtCouponCode)).setText(code);
        coupon.findViewById(R.id.btnApplyCoupon).performClick();
        idle();
    }

    @Test
    public void couponTheServerKnowsTurnsThePlanOn() {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", "SIXFREE");
        // The coupon's productCode ties it to the MEI6 feature checked below.
        coupon.addProperty("productCode", "MEI6");
        server.store.insert("coupons", coupon);
        FragmentActivity activity = openPlanAndProceed();
        redeem(activity, "SIXFREE");
        assertEquals("Coupon code verified. You are now subscribed.", ShadowToast.getTextOfLatestToast());
        assertTrue(ClassroomFeatureType.MEI6.isAvailable(app));
        // A verified coupon also closes the plan screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownCouponLeavesThePlanOff() {
        FragmentActivity activity = openPlanAndProceed();
        // GUESS123 has no row in coupons, so it is rejected and the screen stays open.
        redeem(activity, "GUESS123");
        assertEquals(app.getString(R.string.err_invalid_coupon), ShadowToast.getTextOfLatestToast());
        assertFalse(ClassroomFeatureType.MEI6.isAvailable(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlinePaymentCountsOnlyWhenPaidAndTheServerHoldsThePlan() {
        FragmentActivity activity = openPlanAndProceed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaymentOnline).performClick();
        idle();
        // Before any result is set on PaymentGateway, paying shows the not-done error and turns
        // nothing on.
        activity.findViewById(R.id.btnPlanPay).performClick();
        idle();
        assertEquals(app.getString(R.string.err_payment_not_done), ShadowToast.getTextOfLatestToast());
        assertFalse(ClassroomFeatureType.MEI6.isAvailable(app));

        // With a successful result set, the second tap finishes the screen and the plan is then
        // reported available.
        PaymentGateway.INSTANCE.setNextResult(new PaymentGateway.Result(true, "pay_1", "paid"));
        activity.findViewById(R.id.btnPlanPay).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ClassroomFeatureType.MEI6.isAvailable(app));
    }

    /** The dashboard's tile with this title, laid out. */
    private static View tile(DashboardActivity dashboard, String title) {
        // Looks the tile up on the dashboard by its visible title.
        return com.brasaren.language.base.DashboardTiles.of(dashboard, title).get(title);
    }

    @Test
    public void dashboardCouponsTurnOnTheLibraryPlanAndTheLiveClassroom() {
        // Two coupons are stored, one per product code, so each tile can redeem its own.
        for (String[] c : new String[][]{{"SIXFREE", "MEI6"}, {"LIVEFREE", "MYLIVECLASS"}}) {
            JsonObject coupon = new JsonObject(); // the same row the plan screen redeems
            coupon.addProperty("id", c[0]);
            coupon.addProperty("productCode", c[1]);
            server.store.insert("coupons", coupon);
        }
        SignIn.asUser(app, server, 11);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        tile(dashboard, "myLive Classroom").performClick(); // its coupon sheet closed unused
        idle();
        // Dismissing the unused sheet ensures the next getLatestDialog returns the sheet from the
        // following tile.
        ShadowDialog.getLatestDialog().dismiss();
        tile(dashboard, "myLibrary").performClick();
        idle();
        enterCoupon("SIXFREE");
        assertTrue(ClassroomFeatureType.MEI6.isAvailable(app));
        tile(dashboard, "myLive Classroom").performClick();
        idle();
        enterCoupon("LIVEFREE");
        assertEquals("Coupon code verified. You are now subscribed.", ShadowToast.getTextOfLatestToast());
        // Drains every Intent recorded so far, so the next read sees only what the final tile tap
        // starts.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) { }
        tile(dashboard, "myLive Classroom").performClick();
        // Once the live plan is active, the tile starts GarriLorActivity where earlier taps opened
        // a coupon sheet.
        assertEquals(GarriLorActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncActivatesOnlyThePlansTheServerLists() {
        signIn(12);
        server.grantPlan("12", "MEI12");
        // The finally block revokes the plan even when an assertion fails.
        try {
            LiveData<Resource<List<app.subscription.Subscription>>> outcome = new SubscriptionViewModel(app).getSubscriptionOutcome();
            // observeForever makes the LiveData active without a lifecycle owner. The lambda
            // ignores values because the test reads getValue after idle().
            outcome.observeForever(r -> { });
            idle();
            assertTrue(outcome.getValue() instanceof Resource.Success);
            assertTrue(ClassroomFeatureType.MEI12.isAvailable(app));
            // MEI3 was never granted, so the sync must leave it off.
            assertFalse(ClassroomFeatureType.MEI3.isAvailable(app));
        } finally {
            server.revokePlan("12");
        }
    }
}
