/*
 * Robolectric tests of the benchmark pager and its score, the random-question submit with its
 * result screen and marks job, and a student's mock-test feedback list. The benchmark and
 * assessment state lives in app-wide singletons, so every test clears it afterwards. The
 * random-question tests preload one question and its answer before launching, then submit through
 * the confirm dialog. They check either the result and posted marks, or a return to the dashboard
 * with no job started.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.lang.lab.base.data.Assessment.Question.Answer;
import app.lang.lab.base.data.Assessment.Question.Option;
import app.lang.learning.feature.assessment.data.AssessmentActions;
import app.assignment.detail2.ContentViewerFragment;
import app.lang.learning.feature.assessment.result.ResultFragment2;
import app.renvevik.benchmark.BenchmarkData;
import app.renvevik.benchmark.BenchmarkQuestionFragment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity;
import com.brasaren.language.R;
import com.brasaren.language.mocktest.StudentMockTestFeedbackActivity;
import com.brasaren.language.ui.assessment.services.AssessmentResultJobService;
import com.brasaren.language.ui.dashboard.DashboardActivity;
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The benchmark pager and its score; the random-question test's submit; a mock test's feedback. */
@RunWith(RobolectricTestRunner.class)
public class RandomBenchmarkTest extends AssessTestSupport {

    /**
     * Without this, questions and picks left by one test would feed the next test's screens.
     */
    @After
    public void clearSharedTest() { // the taken test's questions and picks are app-wide
        AssessmentActions.INSTANCE.reset();
        BenchmarkData.INSTANCE.setQuestions(Collections.emptyList());
        BenchmarkData.INSTANCE.getPicks().clear();
    }

    @Test
    public void benchmarkLoadsItsQuestionsPagesThroughThemAndShowsScore() {
        // Dashboard id 1 selects the benchmark whose two questions are loaded.
        BenchmarkActivity activity = launch(BenchmarkActivity.class, new Intent(app, BenchmarkActivity.class)
                .putExtra("com.brasaren.language:EXTRA_DASHBOARD_ID", 1));
        TextView count = activity.findViewById(R.id.mibtQuestionCount);
        assertEquals("Question 1 of 2", count.getText().toString());

        BenchmarkQuestionFragment pager = (BenchmarkQuestionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Picking "am" on the first page moves the counter to question 2 of 2.
        textView(pager.getAdapter().getRegisteredFragments().get(0).requireView(), "am").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Question 2 of 2", count.getText().toString());

        textView(pager.getAdapter().getRegisteredFragments().get(1).requireView(), "childs").performClick();
        ShadowLooper.idleMainLooper();
        // Answering the last page shows the score view; after these two picks it reads 50.
        assertEquals("Score\n50", activity.<TextView>findViewById(R.id.mibtScore).getText().toString());
    }

    /**
     * Builds one question whose option "a" is right, preloads an answer picking it, then launches
     * with assessment 31 and the given type, submits and confirms in the dialog.
     */
    private RandomQuestionActivity openRandom(String type) {
        app.lang.lab.base.data.Assessment.Question question = new app.lang.lab.base.data.Assessment.Question("1",
                "She ___ to school", new ArrayList<>(Arrays.asList(new Option("a", "goes", true), new Option("b", "go", false))), type);
        AssessmentActions.INSTANCE.updateQuestions(Collections.singletonList(question));
        AssessmentActions.INSTANCE.getAnswers().put(question, new Answer("a", "goes", 0));
        RandomQuestionActivity activity = launch(RandomQuestionActivity.class, new Intent(app, RandomQuestionActivity.class)
                .putExtra("assessmentId", 31).putExtra("questionType", type).putExtra("description", "A text"));
        activity.findViewById(R.id.assessmentSubmit).performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        return activity;
    }

    @Test
    public void randomQuestionSubmitShowsResultAndPostsMarks() throws Exception {
        RandomQuestionActivity activity = openRandom("FTB_SN");
        // The result fragment replaces the questions asynchronously, so the test waits for it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.assessment_container) instanceof ResultFragment2);
        // With the one answer right, the score reads 100%.
        assertEquals("100%", activity.<TextView>findViewById(ResultFragment2.Companion.getSCORE_VIEW()).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.swipeQuestion).getVisibility());

        // Submitting starts the marks job as a service; the test runs it itself with that intent,
        // then finds 100 stored for student 12.
        Intent job = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AssessmentResultJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(AssessmentResultJobService.class, job).create().startCommand(0, 1);
        JsonObject marks = server.store.where("assessmentMarks", "studentId", "12").get(0).getAsJsonObject();
        assertEquals(100, marks.get("mark").getAsInt());
    }

    @Test
    public void shortAnswerTypeReturnsToDashboard() {
        // The "Short Question" type goes back to the dashboard, and no marks job is started.
        RandomQuestionActivity activity = openRandom("Short Question");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, Shadows.shadowOf(app).peekNextStartedService());
    }

    @Test
    public void mockTestFeedbackListsTeacherFilesAndOpensOne() throws Exception {
        // Seeds feedback for download 51 with an image file and the remark "Well done".
        server.store.insert("mockFeedback", JsonParser.parseString("{\"downloadId\":\"51\",\"contentType\":\"image\","
                + "\"contentPath\":\"http://localhost:18089/files/11/sheet.png\",\"remarks\":\"Well done\"}").getAsJsonObject());
        StudentMockTestFeedbackActivity activity = launch(StudentMockTestFeedbackActivity.class,
                new Intent(app, StudentMockTestFeedbackActivity.class).putExtra("downloadId", "51"));
        // The list fills from the server, so the test waits for the remark; tapping the row that
        // holds it opens ContentViewerFragment.
        idleUntil(() -> !textViews(activity.getWindow().getDecorView(), "Well done").isEmpty());
        ((View) textView(activity.getWindow().getDecorView(), "Well done").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ContentViewerFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.common_container).getClass());
    }
}
