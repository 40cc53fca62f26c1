/*
 * Follows a student from the contest dashboard to the history list and checks which past contests
 * open for review. Each test stores one result and one answer for the signed-in user through
 * taken(). It then opens the history the way the dashboard row does. Finally it either reviews the
 * stored answers or expects a toast, when the contest was taken today.
 */
package com.brasaren.language.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.review.ReviewFragment;
import com.brasaren.language.R;
import com.brasaren.language.ui.contest.history.ContestHistoryActivity;
import com.brasaren.language.ui.contest.myContest.MyContestDashboardActivity;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContestHistoryTest extends ContestTestSupport {

    /**
     * Stores a result for user 12, the user ContestTestSupport signs in, along with that user's
     * chosen option for one question. The date must be in yyyy-MM-dd form.
     */
    private void taken(String date, String optionName) {
        JsonObject result = new JsonObject();
        result.addProperty("userId", "12");
        result.addProperty("levelId", "1");
        result.addProperty("score", "1");
        result.addProperty("date", date);
        server.store.insert("contestResults", result);
        JsonObject answer = new JsonObject();
        answer.addProperty("studentId", "12");
        answer.addProperty("questionId", "5011");
        answer.addProperty("answer", optionName);
        server.store.insert("studentAnswers", answer);
    }

    private ContestHistoryActivity openHistory() {
        MyContestDashboardActivity dashboard = launch(MyContestDashboardActivity.class, new Intent());
        find(dashboard, "Contest history").performClick();
        // getNextStartedActivity consumes the intent that the click recorded, so the launch gets
        // exactly what the dashboard built, extras included.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContestHistoryActivity.class.getName(), next.getComponent().getClassName());
        return launch(ContestHistoryActivity.class, next);
    }

    @Test
    public void studentReviewsAnswersOfPastContest() throws Exception {
        taken("2026-01-05", "Ram Bharosa");
        ContestHistoryActivity screen = openHistory();
        RecyclerView list = screen.findViewById(R.id.commonHorizontalList);
        // Rows load asynchronously, so the test waits for exactly one row before laying the list
        // out.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        android.view.View row = row(list, 0);
        assertEquals("The Blue Umbrella", ((TextView) row.findViewById(R.id.contestTitle)).getText().toString());
        // The stored yyyy-MM-dd date is shown as a two-digit day, the full month name and a
        // four-digit year.
        assertEquals("05 January 2026", ((TextView) row.findViewById(R.id.contestDate)).getText().toString());

        row.performClick();
        // Tapping a row places the review fragment in common_container, and its list is read only
        // once the fragment is there.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.common_container) instanceof ReviewFragment);
        RecyclerView reviews = screen.findViewById(R.id.reviewList);
        TextView answer = row(reviews, 0).findViewById(R.id.reviewAnswer);
        // The review row shows both the correct option and the option the student stored.
        assertTrue(answer.getText().toString().contains("Correct Answer: Binya"));
        assertTrue(answer.getText().toString().contains("Your Answer: Ram Bharosa"));
        assertEquals(2, reviews.getAdapter().getItemCount());
    }

    @Test
    public void todaysContestIsNotOpened() throws Exception {
        // Built from the current date in the same yyyy-MM-dd form, so the stored result is dated
        // today.
        taken(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "Binya");
        ContestHistoryActivity screen = openHistory();
        RecyclerView list = screen.findViewById(R.id.commonHorizontalList);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.msg_same_contest_date), ShadowToast.getTextOfLatestToast());
        // The list is still present, which shows the tap kept the student on the history screen.
        assertNotNull(screen.findViewById(R.id.commonHorizontalList));
    }
}
