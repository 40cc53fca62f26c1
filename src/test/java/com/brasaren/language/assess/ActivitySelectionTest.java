/*
 * Hosts the activity picker fragment in a bare AppCompatActivity and drives it through its
 * MaterialDialogs list. pick opens the dialog by clicking the activity field, then clicks a row
 * through the dialog's list adapter. The online test waits for the content list to get an adapter,
 * binds its only row by hand, clicks it and checks the intent that starts the random-question
 * screen. The offline test removes the network before picking.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.gartavio.assessment.ActivitySelectionFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The random-question test's activity picker: pick an activity, its contents load, a content starts the test. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectionTest extends AssessTestSupport {

    private AppCompatActivity open() {
        AppCompatActivity host = launch(AppCompatActivity.class, new Intent());
        // commitNow adds the fragment synchronously, so its views exist when open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivitySelectionFragment()).commitNow();
        return host;
    }

    private static void pick(AppCompatActivity host, int index) {
        // The click opens the picker dialog, which becomes the latest dialog; itemClicked acts as
        // a tap on row index. Index 1 gives "Poetry" and index 0 gives "Prose", as the tests
        // assert.
        host.findViewById(R.id.txtActivity).performClick();
        ((PlainListDialogAdapter) DialogListExtKt.getListAdapter((MaterialDialog) ShadowDialog.getLatestDialog())).itemClicked(index);
    }

    @Test
    public void pickedActivityShowsItsContentsAndOneStartsTheTest() throws Exception {
        AppCompatActivity host = open();
        pick(host, 1);
        assertEquals("Poetry", ((EditText) host.findViewById(R.id.txtActivity)).getText().toString());
        RecyclerView list = host.findViewById(R.id.activityContentList);
        // The adapter is only set once the picked activity's contents arrive, so its presence
        // marks the end of the load.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // No layout pass runs here, so the first row is created with view type 0 and bound by
        // hand.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        textView(row.itemView, "Rain song");
        row.itemView.performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RandomQuestionActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing silently.
        assertEquals(503, started.getIntExtra("assessmentId", 0));
    }

    @Test
    public void offlinePickKeepsTheChoiceButLoadsNothing() {
        AppCompatActivity host = open();
        // Setting the network to null after open and before pick means only the pick sees the
        // device as offline.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(host, 0);
        assertEquals("Prose", ((EditText) host.findViewById(R.id.txtActivity)).getText().toString());
        assertEquals(app.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        // A null adapter shows no content list was built.
        assertEquals(null, ((RecyclerView) host.findViewById(R.id.activityContentList)).getAdapter());
    }
}
