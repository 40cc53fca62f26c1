/*
 * Checks the order history screen in the two modes selected by the view_type extra, and the order
 * details screen. open() signs in user 12 before starting the activity, so the lists reflect what
 * the test server holds for that user. In both screens the fragment in common_container has a
 * RecyclerView as its root. The details screen takes an order through the Orderlist extra and adds
 * no fragment while external-storage write permission is denied.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.language.R;
import com.brasaren.language.ui.orderhistory.OrderHistoryActivity;
import com.brasaren.language.ui.orderhistory.details.OrderHistoryDetailsActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends PayTestBase {

    private FragmentActivity open(String viewType) {
        signIn(12);
        Intent i = new Intent(app, OrderHistoryActivity.class).putExtra("view_type", viewType);
        FragmentActivity a = Robolectric.buildActivity(OrderHistoryActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(FragmentActivity a) {
        // The fragment's root view is cast straight to a list, so it must be a RecyclerView
        // itself.
        return (RecyclerView) a.getSupportFragmentManager().findFragmentById(R.id.common_container).getView();
    }

    @Test
    public void orderListOpensTheOrdersDetails() {
        // Clearing the table first means row 0 can only be the order inserted here.
        server.store.table("orders").clear();
        JsonObject o = new JsonObject();
        o.addProperty("userId", "12");
        o.addProperty("orderId", "A-7");
        o.addProperty("productName", "Worksheets Class 5");
        o.addProperty("amount", "250");
        o.addProperty("status", "Delivered");
        o.addProperty("orderDate", "2026-11-02");
        server.store.insert("orders", o);
        FragmentActivity a = open("order_history");
        TextView row = (TextView) row(list(a), 0);
        // Only the start of the row is checked, which is the product name, two spaces, the rupee
        // sign and the amount.
        assertTrue(row.getText().toString().startsWith("Worksheets Class 5  ₹250"));
        row.performClick();
        // The click only records the details Intent. That same Intent then builds the details
        // screen, so it receives exactly the extras the list sent.
        Intent details = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(OrderHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());

        // The permission is granted before the details screen is built, because its fragment
        // depends on it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity d = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, details).setup().get();
        idle();
        assertEquals("Order A-7", ((TextView) row(list(d), 0)).getText().toString());
    }

    @Test
    public void detailsWaitForThePermission() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(app, OrderHistoryDetailsActivity.class)
                .putExtra("Orderlist", new app.core.main.features.orders.model.OrderList("A-8", "Plan", "10", "Paid", "2026-12-01"));
        FragmentActivity d = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, i).setup().get();
        idle();
        // With the permission denied, no fragment is added at all.
        assertNull(d.getSupportFragmentManager().findFragmentById(R.id.common_container));
    }

    @Test
    public void subscriptionsShowOnlyWhatTheServerHolds() {
        // The plan granted here is revoked again in tearDownBase.
        server.grantPlan("12", "MEI12");
        FragmentActivity a = open("subscriptions");
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertTrue(((TextView) row(list(a), 0)).getText().toString().startsWith("MEI12  active"));
    }
}
