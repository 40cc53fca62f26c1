/*
 * Follows a student through the timed contest: opening it from the dashboard, choosing a level,
 * answering its two questions and posting the result. A background service posts the result, and
 * the tests run its job themselves through runJob. work() builds again the intent the result
 * screen queues, including a receiver that sends the reply back to that screen. Other tests cover
 * a locked level, a level that already has a result, and a result whose upload fails.
 */
package com.brasaren.language.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.level.ContestResultFragment;
import app.core.main.feature.contest.ContestModels;
import com.brasaren.language.R;
import com.brasaren.language.ui.contest.myContest.MyContestDashboardActivity;
import com.brasaren.language.ui.contest.ruskin.BondContestResultService;
import com.brasaren.language.ui.contest.ruskin.RuskinContestActivity;
import com.google.gson.JsonObject;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuskinContestTest extends ContestTestSupport {

    /** From the contests dashboard to the contest screen, as the dashboard row opens it. */
    private RuskinContestActivity openContest() {
        MyContestDashboardActivity dashboard = launch(MyContestDashboardActivity.class, new Intent());
        find(dashboard, "Meet Ruskin Bond").performClick();
        // The dashboard tap only records the start, and the recorded intent is launched so its
        // extras reach the contest screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RuskinContestActivity.class.getName(), next.getComponent().getClassName());
        return launch(RuskinContestActivity.class, next);
    }

    private View level(RuskinContestActivity screen, int position) throws InterruptedException {
        RecyclerView levels = screen.findViewById(R.id.commonHorizontalList);
        // The contest must offer exactly two levels, and waiting for that count also means the
        // list has its data before it is laid out.
        idleUntil(() -> levels.getAdapter().getItemCount() == 2);
        return row(levels, position);
    }

    private Fragment shown(RuskinContestActivity screen) {
        // Returns the fragment currently in R.id.container, which is where the result screen
        // appears.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void runJob(Intent work) throws ReflectiveOperationException {
        // Creates the service without starting it, then calls onHandleWork by reflection so that
        // the post and its reply finish before runJob returns.
        BondContestResultService service = Robolectric.buildService(BondContestResultService.class).create().get();
        Method handle = BondContestResultService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
    }

    /** The job the result screen queued, with the extras it puts and its own receiver. */
    private static Intent work(ContestResultFragment result, ContestModels.Result contest) {
        // The receiver wraps a handler bound to the given fragment, so the service's reply updates
        // that fragment.
        return new Intent()
                .putExtra("com.brasaren.language:EXTRA_CONTEST_RESULT", contest)
                .putExtra("com.brasaren.language:EXTRA_ASSESSMENT_ID",
                        result.requireArguments().getString("com.brasaren.language:BUNDLE_KEY_ASSESSMENT_ID"))
                .putExtra("com.brasaren.language:EXTRA_CONTEST_RECEIVER", new ContestResultFragment.ContestResultReceiver(
                        new ContestResultFragment.ResultHandler(result)));
    }

    @Test
    public void studentTakesTimedContestAndPostsResult() throws Exception {
        RuskinContestActivity screen = openContest();
        // Level 0 is the open level, and tapping its container opens that level.
        level(screen, 0).findViewById(R.id.levelContainer).performClick();
        // The start button can exist before it is shown, so the wait checks both that it is
        // present and that it is visible.
        idleUntil(() -> screen.findViewById(R.id.btnStartContest) != null
                && screen.findViewById(R.id.btnStartContest).getVisibility() == View.VISIBLE);
        View start = screen.findViewById(R.id.btnStartContest);
        assertEquals("Meet Ruskin Bond Contest", ((TextView) screen.findViewById(R.id.contestTitle)).getText().toString());
        start.performClick();
        idleUntil(() -> find(screen, "Binya") != null);
        // Questions come one at a time, and the first of two is shown.
        assertEquals("Question 1 of 2", ((TextView) screen.findViewById(R.id.ruskinQuestionCount)).getText().toString());

        find(screen, "Binya").performClick();
        // Answering moves to the next question, so the test waits for that question's option
        // before tapping it.
        idleUntil(() -> find(screen, "The hills") != null);
        find(screen, "The hills").performClick();
        // After the last answer, the result fragment takes the place of the questions.
        idleUntil(() -> shown(screen) instanceof ContestResultFragment);

        ContestResultFragment result = (ContestResultFragment) shown(screen);
        // The note reads "Posting result..." until the job replies.
        assertEquals("Posting result...", ((TextView) screen.findViewById(R.id.thankYouNote)).getText().toString());
        ContestModels.Result contest = result.requireArguments().getParcelable("com.brasaren.language:BUNDLE_KEY_CONTEST_RESULT");
        // The result travels in the fragment's arguments, and its score is held as a string.
        assertEquals("2", contest.getScore());

        runJob(work(result, contest));
        // The thank-you text appears only once the job's reply reaches the fragment.
        idleUntil(() -> find(screen, screen.getString(R.string.thank_you)) != null);
        JsonObject posted = server.store.first("contestResults", "userId", "12");
        assertEquals("1", posted.get("levelId").getAsString());
        assertEquals("2", posted.get("score").getAsString());
        // One answer row per question is stored under assessment id 501.
        assertEquals(2, server.store.where("studentAnswers", "assessmentId", "501").size());
        assertNotNull(find(screen, screen.getString(R.string.msg_contest_result_upload_success)));
    }

    @Test
    public void lockedLevelIsNotOpened() throws Exception {
        RuskinContestActivity screen = openContest();
        // Tapping level 1 shows only its unlock message.
        level(screen, 1).findViewById(R.id.levelContainer).performClick();
        idleUntil(() -> find(screen, "Level unlocks tomorrow") != null);
        assertNotNull(find(screen, "Level unlocks tomorrow"));
        // No start button is inflated for a locked level.
        assertNull(screen.findViewById(R.id.btnStartContest));
    }

    @Test
    public void attemptedLevelShowsRetakeMessage() throws Exception {
        // A result row for level 1 is stored before the screen opens.
        JsonObject done = new JsonObject();
        done.addProperty("userId", "13");
        done.addProperty("levelId", "1");
        done.addProperty("score", "1");
        server.store.insert("contestResults", done);
        RuskinContestActivity screen = openContest();
        level(screen, 0).findViewById(R.id.levelContainer).performClick();
        String retake = screen.getString(R.string.err_retake_contest);
        idleUntil(() -> find(screen, retake) != null);
        assertNotNull(find(screen, retake));
        // The start button exists but stays hidden.
        assertTrue(screen.findViewById(R.id.btnStartContest).getVisibility() != View.VISIBLE);
    }

    @Test
    public void rejectedResultShowsUploadError() throws Exception {
        RuskinContestActivity screen = openContest();
        // The result is built directly instead of by answering questions, so only the upload step
        // runs.
        ContestModels.Result contest = new ContestModels.Result("12", "", "00:00:30", "1", "2026-12-14", "", "", "");
        ContestResultFragment result = new ContestResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.brasaren.language:BUNDLE_KEY_CONTEST_RESULT", contest);
        result.setArguments(args);
        // commitNow attaches the fragment at once, so the job's reply has a live fragment to
        // update.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.container, result).commitNow();

        // These arguments carry no assessment id, so the job's intent holds null for it.
        runJob(work(result, contest));
        String error = screen.getString(R.string.title_contest_result_upload_error);
        idleUntil(() -> find(screen, error) != null);
        assertNotNull(find(screen, error));
        // Nothing is stored for user 12 when the upload fails.
        assertNull(server.store.first("contestResults", "userId", "12"));
    }
}
