/*
 * Drives the assessment screen under Robolectric from the question page, through answering and
 * submitting, to the result page, then checks the rows the fake server store received. The helper
 * open builds the start intent with AssessmentActivity.createIntent and passes it to the inherited
 * launch, shown reads whatever fragment sits in assessment_container, and confirmSubmit taps
 * submit and then the positive button of the dialog that tap raises. The background services do
 * not run by themselves here. The marks job is built from the intent the activity started, and the
 * status service's onHandleWork is called through reflection.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.assessment.ui.QuestionFragment;
import app.content.model.ActivityItem;
import app.data.assessment.AssessmentType;
import app.lang.learning.feature.assessment.result.ResultFragment2;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.assessment.AssessmentActivity;
import com.brasaren.language.ui.assessment.services.AssessmentResultJobService;
import com.brasaren.language.ui.assessment.services.AssessmentStatusService;
import com.google.gson.JsonObject;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.app.language.core.status.model.ContentModels;

/** Taking an activity assessment (J1) and posting its marks and status in the background (J2, J3). */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest extends AssessTestSupport {

    /**
     * The assessment id picks what the screen loads: 31 has questions, and 99 in the empty-data
     * test has none. completedFlag is passed through as the last argument of createIntent.
     */
    private AssessmentActivity open(String assessmentId, String type, boolean completedFlag) {
        AssessmentType assessmentType = new AssessmentType(assessmentId, type, "Tenses",
                "http://lab-api.example:8080/AssessmentModule/texts/t31");
        Intent intent = AssessmentActivity.createIntent(app, assessmentType, new ActivityItem("5", "Verbs", null),
                new ActivityItem.ActivityContent("7", "Lesson 7"), completedFlag);
        return launch(AssessmentActivity.class, intent);
    }

    /**
     * Returns null when the container holds no fragment, which is what the unknown-assessment test
     * expects.
     */
    private Fragment shown(AssessmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.assessment_container);
    }

    /**
     * The submit tap must come first, because it raises the confirmation dialog; only the positive
     * button of that dialog sends the answers.
     */
    private void confirmSubmit(AssessmentActivity activity) {
        activity.findViewById(R.id.assessmentSubmit).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
    }

    @Test
    public void studentAnswersAndSeesScoreWhileMarksReachTheServer() throws Exception {
        AssessmentActivity activity = open("31", "MCQ", true);
        assertTrue(shown(activity) instanceof QuestionFragment);
        // The start button id comes from the fragment's companion getter. Idling the main looper
        // lets the posted switch to the first question run before its options are looked up.
        activity.findViewById(QuestionFragment.Companion.getSTART_BUTTON()).performClick();
        ShadowLooper.idleMainLooper();

        // Tapping the options "goes" and "are" answers the two questions, both correctly, which is
        // why the result below reads 100%.
        textView(shown(activity).requireView(), "goes").performClick();
        textView(shown(activity).requireView(), "are").performClick();
        confirmSubmit(activity);
        // The result page is reached asynchronously after confirming, so this polls instead of
        // asserting at once.
        idleUntil(() -> shown(activity) instanceof ResultFragment2);

        assertEquals("100%", activity.<android.widget.TextView>findViewById(ResultFragment2.Companion.getSCORE_VIEW()).getText().toString());
        // One studentAnswers row per tapped option, so two rows for user 12.
        assertEquals(2, server.store.where("studentAnswers", "userId", "12").size());
        assertEquals("31", server.store.where("studentAnswers", "answerId", "2").get(0).getAsJsonObject().get("assessmentId").getAsString());

        // the marks job was started; run it as the job driver would
        Intent job = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AssessmentResultJobService.class.getName(), job.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the job's command at once, so the marks
        // row exists by the next line.
        Robolectric.buildService(AssessmentResultJobService.class, job).create().startCommand(0, 1);
        JsonObject marks = server.store.where("assessmentMarks", "studentId", "12").get(0).getAsJsonObject();
        // The stored mark of 100 matches the 100% shown on the result page.
        assertEquals(100, marks.get("mark").getAsInt());
        assertEquals("c", marks.get("status").getAsString());
    }

    @Test
    public void completionStatusIsPosted() throws Exception {
        Intent work = new Intent().putExtra("key_status", new ContentModels.QuestionPaperFile("c", "12", "2026-12-14"));
        AssessmentStatusService service = Robolectric.buildService(AssessmentStatusService.class).create().get();
        // onHandleWork is reached through getDeclaredMethod and setAccessible, and is called
        // directly with the work intent, skipping any queueing.
        Method handle = AssessmentStatusService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, work);
        assertEquals("c", server.store.where("activityStatus", "userId", "12").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void unknownAssessmentShowsEmptyDataMessage() {
        // Id 99 has no data, so no fragment is added and a toast shows the empty-data message.
        AssessmentActivity activity = open("99", "MCQ", false);
        assertNull(shown(activity));
        assertEquals(app.getString(R.string.err_empty_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeMarkAnswerOverTwentyFiveWordsIsRefused() {
        // The "(3 marks)" type is the one whose written answers carry the word limit this test
        // exceeds.
        AssessmentActivity activity = open("31", "Answer the questions(3 marks)", false);
        activity.findViewById(QuestionFragment.Companion.getSTART_BUTTON()).performClick();
        ShadowLooper.idleMainLooper();
        // EditText extends TextView, so it appears among the views textViews returns, and the
        // filter keeps the first editable one.
        EditText answer = (EditText) textViews(shown(activity).requireView(), "").stream()
                .filter(v -> v instanceof EditText).findFirst().get();
        // A char array of 26 NULs, each replaced by "word ", gives 26 words, one over the limit.
        answer.setText(new String(new char[26]).replace("\0", "word "));
        activity.findViewById(R.id.assessmentSubmit).performClick();
        assertEquals("You have exceeded your words limit.", ShadowToast.getTextOfLatestToast());
        // No dialog means the refusal happened before the confirmation step.
        assertNull(ShadowDialog.getLatestDialog());
        // back on the question, its saved answer still counts
        Fragment page = shown(activity);
        // Detaching and then attaching the fragment rebuilds its view. The following submit checks
        // that the saved over-limit answer still blocks submission.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        activity.findViewById(R.id.assessmentSubmit).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Four words are within the limit, so this time the confirmation dialog appears.
        answer.setText("Sam goes to school");
        activity.findViewById(R.id.assessmentSubmit).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
