/*
 * Drives the wallet screens under Robolectric against tables in server.store. It covers
 * payout-account setup, the student's payment tabs, the teacher's request search and fee requests.
 * Each test seeds or clears tables, signs in a user id and opens EcommerceActivity through
 * openWallet. It then inspects the fragment in R.id.common_container, which differs by role and
 * account state. Tab contents come from the ViewPager's FragmentStatePagerAdapter. Dialogs are
 * walked one at a time with ShadowDialog.getLatestDialog, so each step must open its dialog before
 * the next one is read.
 */
package com.brasaren.language.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.ecommerce.account.BankDetailsFragment;
import app.ecommerce.account.CreateAccountFragment;
import app.transaction.list.PendingPaymentFragment;
import app.transaction.list.WalletFragment;
import app.transaction.list.WalletFragment2;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.language.R;
import com.brasaren.language.base.SignIn;
import com.brasaren.language.ui.register.WebRedirectActivity;
import com.brasaren.language.ui.wallet.ecommerce.EcommerceActivity;
import com.google.gson.JsonObject;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends PayTestBase {

    /**
     * Builds EcommerceActivity through its full setup lifecycle and calls idle() before returning
     * it, so callers read the screen after that pass.
     */
    private FragmentActivity openWallet() {
        FragmentActivity a = Robolectric.buildActivity(EcommerceActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * The wallet places its current screen in R.id.common_container. The fragment found there
     * tells a test which screen the activity chose: account creation, bank details, the student
     * wallet or the teacher wallet.
     */
    private Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    private void type(FragmentActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void teacherSetsUpPayoutAccountThenBankDetails() {
        // With payAccounts cleared, user 11 has no payout account, and the test expects the wallet
        // to open on CreateAccountFragment.
        server.store.table("payAccounts").clear();
        signIn(11);
        FragmentActivity a = openWallet();
        assertTrue(shown(a) instanceof CreateAccountFragment);
        // The first submit has a malformed email but a valid phone and password, so the email
        // check is the only one that can fail. The toast must be err_invalid_email, and no
        // payAccounts row keyed 11 may exist.
        type(a, R.id.etEmail, "not-an-email");
        type(a, R.id.etPhone, "9000001111");
        type(a, R.id.etPassword, "secret1");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.err_invalid_email), ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("payAccounts", "11"));

        // Only the email changes. The phone and password typed above are still in their fields, so
        // this submit must lead to BankDetailsFragment.
        type(a, R.id.etEmail, "tara@school.example");
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertTrue(shown(a) instanceof BankDetailsFragment);

        // The account number and its confirmation match. After the submit, bank.account_number is
        // read back from the row keyed 11, and the wallet must have moved on to WalletFragment2.
        type(a, R.id.etIfsc, "ABCD0123456");
        type(a, R.id.etActno, "1234567890");
        type(a, R.id.etConfirmActno, "1234567890");
        type(a, R.id.etAccname, "Tara Teacher");
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("1234567890", server.store.find("payAccounts", "11").getAsJsonObject("bank").get("account_number").getAsString());
        assertTrue(shown(a) instanceof WalletFragment2);
    }

    /**
     * Inserts a payment of 250 to teacher 11 and returns what insert returns; several tests add a
     * property to that object afterwards. The student id is written both as a string and as an
     * int, and the status under two keys. studentId must parse as an integer or parseInt throws.
     * The link ends with the purpose, and the pending-payment test checks that link verbatim.
     */
    private JsonObject storePayment(String studentId, String status, String purpose) {
        JsonObject p = new JsonObject();
        p.addProperty("studentId", studentId);
        p.addProperty("student_id", Integer.parseInt(studentId));
        p.addProperty("teacherId", "11");
        p.addProperty("amount", 250);
        p.addProperty("purpose", purpose);
        p.addProperty("payment_status", status);
        p.addProperty("status", status);
        p.addProperty("created_at", "2026-12-01");
        p.addProperty("paymentLink", "https://pay.example/request/" + purpose);
        return server.store.insert("payments", p);
    }

    /** The student's wallet: its two tabs' fragments. */
    private Fragment studentTab(int position) {
        // Signs in user 12 directly through SignIn.asUser and requires that the student wallet,
        // WalletFragment, is shown.
        SignIn.asUser(app, server, 12);
        FragmentActivity a = openWallet();
        assertTrue(shown(a) instanceof WalletFragment);
        ViewPager pager = a.findViewById(R.id.transactionPager);
        // getItem(position) returns the tab fragment at that index. Index 1 is the tab read by the
        // complete-payments test.
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void studentSeesPendingPaymentAndOpensItsLink() {
        server.store.table("payments").clear();
        // One pending payment for student 12. The Pending tab is index 0, and its first row must
        // show this purpose.
        storePayment("12", "Pending", "Term fee");
        signIn(12);
        FragmentActivity a = openWallet();
        assertTrue(shown(a) instanceof WalletFragment);
        ViewPager pager = a.findViewById(R.id.transactionPager);
        assertEquals("Pending", pager.getAdapter().getPageTitle(0));
        PendingPaymentFragment pending = (PendingPaymentFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = pending.requireView().findViewById(R.id.commonList);
        android.view.View row = row(list, 0);
        assertEquals("Term fee", ((TextView) row.findViewById(R.id.purpose)).getText().toString());
        // Tapping pay must start WebRedirectActivity with the link that storePayment built from
        // the purpose in EXTRA_URL.
        row.findViewById(R.id.pay).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(WebRedirectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://pay.example/request/Term fee", next.getStringExtra(WebRedirectActivity.EXTRA_URL));
    }

    @Test
    public void studentsCompleteTabListsTheirOwnPayments() {
        server.store.table("payments").clear();
        // One complete and one pending payment for the same student. Tab 1 must list one row, the
        // complete one, not both.
        storePayment("12", "Complete", "Books").addProperty("payment_id", "pay_7");
        storePayment("12", "Pending", "Term fee");
        RecyclerView list = studentTab(1).requireView().findViewById(R.id.commonList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Books", ((TextView) row(list, 0).findViewById(R.id.purpose)).getText().toString());
    }

    /** The teacher's wallet home, with a payout account and bank details. */
    private FragmentActivity openTeacherWallet() {
        // A payout account keyed 11 with an empty bank object lets the teacher land on
        // WalletFragment2, as the tests below cast it.
        JsonObject acc = new JsonObject();
        acc.addProperty("id", "11");
        acc.add("bank", new JsonObject());
        server.store.insert("payAccounts", acc);
        SignIn.asUser(app, server, 11);
        return openWallet();
    }

    /** The teacher's fee requests (the "Redeem" tab): its search box and list. */
    private static View requests(FragmentActivity a) {
        // Tab 0 of the teacher's pager holds the fee requests. requireView throws if that fragment
        // has no view yet.
        ViewPager pager = a.findViewById(R.id.transactionPager);
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).requireView();
    }

    @Test
    public void teacherSearchesTheRequestsByStudent() throws InterruptedException {
        server.store.table("payments").clear();
        // Two pending requests that differ only by student and buyer_name. Searching "kim" must
        // cut the list from two rows to one.
        storePayment("12", "Pending", "Term fee").addProperty("buyer_name", "Sam Student");
        storePayment("14", "Pending", "Term fee").addProperty("buyer_name", "Kim Classmate");
        View tab = requests(openTeacherWallet());
        RecyclerView list = tab.findViewById(R.id.commonList);
        assertEquals(2, list.getAdapter().getItemCount());
        RxJavaPlugins.reset(); // the app's own schedulers: the search waits on a background one
        RxAndroidPlugins.reset();
        ((EditText) tab.findViewById(R.id.inputSearch)).setText("kim");
        // Polls at most 300 times with 10 ms sleeps, roughly three seconds plus idle time, because
        // the filtered list arrives from a background scheduler. The loop stops once one row
        // remains; if that never happens, the asserts below fail.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != 1; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kim Classmate", ((TextView) row(list, 0).findViewById(R.id.activityName)).getText().toString());
    }

    /** The wallet's "Ask for payment": purpose "Books", 300, then the schedule type at [type] (0 groups, 1 students). */
    private static void askForPayment(WalletFragment2 wallet, int type) {
        // action_pay opens three dialogs in sequence: purpose text, amount text, then a single
        // choice of schedule type. Each getLatestDialog reads the dialog opened by the previous
        // positive click, so these steps cannot be reordered.
        wallet.onOptionsItemSelected(new RoboMenuItem(R.id.action_pay));
        MaterialDialog purpose = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(purpose).setText("Books");
        DialogActionExtKt.getActionButton(purpose, WhichButton.POSITIVE).performClick();
        MaterialDialog amount = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(amount).setText("300");
        DialogActionExtKt.getActionButton(amount, WhichButton.POSITIVE).performClick();
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogListExtKt.getRecyclerView(types);
        // Selects index type in the single-choice list. The tests use 0 to reach a multi-choice
        // group dialog and 1 to reach the student picker.
        com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt.checkItem(types, type);
        DialogActionExtKt.getActionButton(types, WhichButton.POSITIVE).performClick();
    }

    /** A second student of the institute, Kim (14). */
    private void insertKim() {
        // Inserts a user with id 14, role S1 and institutionId 1, so the student picker has a
        // second entry to search or pick.
        server.store.insert("users", com.google.gson.JsonParser.parseString("{\"id\":\"14\",\"role\":\"S1\",\"institutionUserName\":\"Kim Classmate\",\"primaryContactNumber\":\"9000004444\",\"institutionId\":\"1\"}").getAsJsonObject());
    }

    @Test
    public void teacherSearchesTheStudentPicker() {
        insertKim();
        FragmentActivity a = openTeacherWallet();
        // With type 1, the latest dialog after askForPayment is the student picker.
        askForPayment((WalletFragment2) shown(a), 1);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.addStudent);
        ((EditText) picker.findViewById(R.id.submitSearch)).setText("kim");
        // The assert follows the text change without idling, so the picker's filter must apply at
        // once. It leaves one row, read from the CourseRepository adapter's list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kim Classmate", ((app.student.common.CourseRepository) list.getAdapter()).getList().get(0).getName());
    }

    @Test
    public void aSecondFeeRequestBillsOnlyItsOwnPick() {
        server.store.table("payments").clear();
        insertKim();
        WalletFragment2 wallet = (WalletFragment2) shown(openTeacherWallet());
        // Two fee requests from the same WalletFragment2. Each selects exactly one student by
        // name: setSelected is true for the match and false for every other row. A total of 2
        // stored payments, not 3, shows that the second request billed only its own pick.
        for (String name : new String[]{"Sam Student", "Kim Classmate"}) {
            askForPayment(wallet, 1);
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            RecyclerView list = picker.findViewById(R.id.addStudent);
            for (app.student.common.model.SelectableStudent row : ((app.student.common.CourseRepository) list.getAdapter()).getListItems())
                row.setSelected(name.equals(row.getName()));
            picker.findViewById(R.id.done).performClick();
            idle();
        }
        assertEquals(2, server.store.table("payments").size());
    }

    @Test
    public void teacherAsksAGroupForFeesThenSharesItsLink() {
        server.store.table("payments").clear();
        FragmentActivity a = openTeacherWallet();
        WalletFragment2 wallet = (WalletFragment2) shown(a);
        // Before any request, the total reads ₹0.0.
        assertEquals("₹0.0", ((TextView) a.findViewById(R.id.total_amount)).getText().toString());

        // Type 0 leads to the group dialog. Checking index 0 and confirming must toast the sent
        // message and store a payment for student 12 with purpose Books.
        askForPayment(wallet, 0);
        MaterialDialog groups = (MaterialDialog) ShadowDialog.getLatestDialog();
        com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt.checkItems(groups, new int[]{0});
        DialogActionExtKt.getActionButton(groups, WhichButton.POSITIVE).performClick();
        idle();
        assertEquals("Payment Request send", ShadowToast.getTextOfLatestToast());
        JsonObject sent = server.store.first("payments", "studentId", "12");
        assertNotNull(sent);
        assertEquals("Books", sent.get("purpose").getAsString());

        // openWallet builds a new activity, so the request list is loaded again and includes the
        // new request. Its payment link must be visible. Clicking it starts an intent from the
        // application that wraps another under EXTRA_INTENT, whose EXTRA_TEXT must equal the
        // stored paymentLink.
        View request = row(requests(openWallet()).findViewById(R.id.commonList), 0).findViewById(R.id.tvPaymentLink);
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        Intent share = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sent.get("paymentLink").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
