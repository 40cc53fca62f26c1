/*
 * Robolectric tests that drive the teacher's mock-test screens through Material dialogs and lists,
 * then query the fake server's store to confirm what the app sent. Each test signs in as user 11
 * first. The helpers force a layout so rows exist, tap rows by their text, confirm dialog choices
 * and pop the next started activity. Tests chain screens by launching each captured intent in
 * turn. The stored collections are linked by downloadId, so one paper id finds the tests given
 * from it, its questions, submissions and feedback.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.language.main.common.board.Board;
import app.language.main.data.activities.model.ActivityItem;
import app.language.main.mocktest.Assignment;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.brasaren.language.R;
import com.brasaren.language.mocktest.MockAssessmentActivity;
import com.brasaren.language.mocktest.MockTestActivity;
import com.brasaren.language.mocktest.history.MockTestHistoryActivity;
import com.brasaren.language.mocktest.history.MockTestTopicActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The teacher's mock tests: make and give one, its history down to a student's paper, feedback (J16, J17). */
@RunWith(RobolectricTestRunner.class)
public class MockTestTeacherTest extends AssessTestSupport {

    /**
     * Runs before every test, so every screen here sees a signed-in teacher.
     */
    @Before
    public void teacher() {
        // User 11 is the id that the made paper's teacherId is later compared with.
        signIn(11);
    }

    /**
     * Re-read on every call, because confirming one dialog in a chain opens the next, and only the
     * newest is wanted.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so text inside a row cannot
     * be found before this; the fixed 1080 by 1920 size gives room for the short lists used here.
     */
    private static View laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps the row showing [text] of a list (a dialog's or a screen's). */
    private static void tap(View list, String text) {
        // The match is usually an inner text view, so the walk climbs to the view whose parent is
        // the RecyclerView, which is the row that takes the click.
        View v = textView(laidOut(list), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        // Idling runs the posted work, such as a dismiss or the next dialog opening, before the
        // caller looks again.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks one item by index on the newest dialog, as a multi-choice or single-choice pick, then
     * confirms it with the positive button.
     */
    private static void check(int index, boolean multi) {
        if (multi) DialogMultiChoiceExtKt.checkItems(dialog(), new int[]{index});
        else DialogSingleChoiceExtKt.checkItem(dialog(), index);
        DialogActionExtKt.getActionButton(dialog(), WhichButton.POSITIVE).performClick();
        // Without idling, the next dialog in the chain would not be open when the following check
        // reads dialog().
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call consumes one recorded start, so calls must follow the order in which the screens
     * were opened.
     */
    private Intent started() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void teacherMakesMockTestForAStudent() {
        MockTestActivity activity = launch(MockTestActivity.class, new Intent(app, MockTestActivity.class));
        // The filter card begins the dialog chain: board, then class, then the activity, recipient
        // and template choices below.
        activity.findViewById(R.id.mockTestFilterCard).performClick();
        tap(DialogListExtKt.getRecyclerView(dialog()), "CBSE");
        tap(DialogListExtKt.getRecyclerView(dialog()), "5");
        check(0, true);   // activity "Grammar"
        check(1, false);  // give to: Student
        check(0, true);   // Sam Student
        check(1, false);  // Template with answers
        check(0, true);   // the activity list again after the choice
        // All listed items are selected before preparing, so the paper is built from every topic
        // shown.
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_prepare_mock).performClick();
        // Preparing must start MockAssessmentActivity with the chosen extras, and that intent is
        // launched next to check what was stored.
        Intent intent = started();
        assertEquals(MockAssessmentActivity.class.getName(), intent.getComponent().getClassName());

        MockAssessmentActivity made = launch(MockAssessmentActivity.class, intent);
        // The paper is found by mockType "1"; its id is the downloadId that ties the given tests
        // and questions back to it.
        JsonObject paper = server.store.where("mockPapers", "mockType", "1").get(0).getAsJsonObject();
        String id = paper.get("id").getAsString();
        assertEquals("11", paper.get("teacherId").getAsString());
        JsonArray given = server.store.where("mockTests", "downloadId", id);
        assertEquals(1, given.size());
        // Exactly one test is given, and it goes to student 12, the Sam Student picked in the
        // dialog.
        assertEquals("12", given.get(0).getAsJsonObject().get("studentId").getAsString());
        assertEquals(2, server.store.where("mockQuestions", "downloadId", id).size());
        View intro = made.getSupportFragmentManager().findFragmentById(R.id.common_container).requireView();
        // The intro header joins board and class on the first line and the topic names on the
        // second.
        assertTrue(textViews(intro, "CBSE | Class 5\nTenses | Verbs").size() == 1);
        assertTrue(((android.widget.TextView) intro.findViewById(R.id.mockSummary)).getText().toString().contains("2 MCQ"));
    }

    @Test
    public void introGivesTheMadeTestToAGroup() throws Exception {
        // Builds the intent the maker would send, with empty recipient lists, so nothing is given
        // until the intro's assign button is used.
        Intent intent = new Intent(app, MockAssessmentActivity.class)
                .putExtra("selected_board", new Board("1", "CBSE", Collections.nCopies(8, "x")))
                .putExtra("selected_class", "5")
                .putExtra("selected_contents", new ArrayList<>(Collections.singletonList(new ActivityItem.Section.ContentItem("721", "The lost kite"))))
                .putExtra("selected_assign", new Assignment.Recipients(Collections.emptyList(), Collections.emptyList(), "n"));
        MockAssessmentActivity made = launch(MockAssessmentActivity.class, intent);
        // The paper's id is not known in advance, so it is read from the downloadId of a question
        // with known text.
        String id = server.store.where("mockQuestions", "question", "Why did the kite fly away?").get(0).getAsJsonObject().get("downloadId").getAsString();
        assertEquals(0, server.store.where("mockTests", "downloadId", id).size());
        View intro = made.getSupportFragmentManager().findFragmentById(R.id.common_container).requireView();
        // The take button is hidden on this screen, leaving assignment as the only action.
        assertEquals(View.GONE, intro.findViewById(R.id.btnTakeMockTest).getVisibility());
        intro.findViewById(R.id.btnAssignMockTest).performClick();
        check(0, false);  // Group
        check(0, true);   // Class 5 A
        // The test record is written asynchronously after the two picks, so the store is polled
        // rather than read at once.
        idleUntil(() -> server.store.where("mockTests", "downloadId", id).size() > 0);
        assertEquals("12", server.store.where("mockTests", "downloadId", id).get(0).getAsJsonObject().get("studentId").getAsString());
    }

    @Test
    public void historyListsTestsThenStudentsThenThePaper() {
        // Seeds a submission by student 12 for download 41: the first item picks option 5, the
        // second holds a typed answer.
        server.store.insert("mockSubmissions", JsonParser.parseString("{\"userId\":\"12\",\"downloadId\":\"41\",\"type\":\"c\",\"items\":["
                + "{\"questionId\":411,\"optionId\":5,\"answer\":\"\"},{\"questionId\":412,\"optionId\":0,\"answer\":\"My school is big.\"}]}").getAsJsonObject());
        MockTestActivity maker = launch(MockTestActivity.class, new Intent(app, MockTestActivity.class));
        maker.onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        MockTestHistoryActivity history = launch(MockTestHistoryActivity.class, started());
        tap(history.findViewById(R.id.commonList), "Mock Test 1");
        Intent students = started();
        // The history list passes the chosen test's id to the student list as file_id.
        assertEquals("41", students.getStringExtra("file_id"));
        com.brasaren.language.mocktest.history.MockTestHistoryStudentActivity list = launch(com.brasaren.language.mocktest.history.MockTestHistoryStudentActivity.class, students);
        tap(list.findViewById(R.id.commonList), "Sam Student");
        com.brasaren.language.mocktest.history.MockTestPaperActivity paper = launch(com.brasaren.language.mocktest.history.MockTestPaperActivity.class, started());
        // The paper's question list must be laid out before its rows can be found by text.
        View page = laidOut(paper.findViewById(R.id.mockPaperQuestions));
        textView(page, "1. Pick the verb.");
        // The picked option is shown by its text and the typed answer as written, both through the
        // mock_answer format.
        textView(page, app.getString(R.string.mock_answer, "run"));
        textView(page, app.getString(R.string.mock_answer, "My school is big."));
    }

    /**
     * Opens the feedback screen for student 12, named Sam Student, on the paper with the given
     * download id.
     */
    private MockTestTopicActivity feedbackScreen(String downloadId) {
        Intent intent = new Intent(app, MockTestTopicActivity.class).putExtra("downloadid", downloadId)
                .putExtra("studentId", "12").putExtra("name", "Sam Student");
        return launch(MockTestTopicActivity.class, intent);
    }

    @Test
    public void teacherGivesFeedbackOnAPaperButNotAnEmptyOne() {
        MockTestTopicActivity screen = feedbackScreen("41");
        textView(screen.findViewById(R.id.common_container), "Sam Student");
        // Submitting with the main field empty sets an error on that field and stores nothing.
        screen.findViewById(R.id.mockFeedbackSubmit).performClick();
        assertEquals(app.getString(R.string.mock_feedback_empty), ((EditText) screen.findViewById(R.id.mockFeedbackText)).getError().toString());
        assertEquals(0, server.store.where("mockFeedback", "studentId", "12").size());

        ((EditText) screen.findViewById(R.id.mockFeedbackText)).setText("Good use of verbs");
        ((EditText) screen.findViewById(R.id.mockFeedbackMore)).setText("Write longer answers");
        screen.findViewById(R.id.mockFeedbackSubmit).performClick();
        ShadowLooper.idleMainLooper();
        // The success toast is only checked after idling, because the save completes on the main
        // looper.
        assertEquals("Feedback Submitted Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.store.where("mockFeedback", "studentId", "12").get(0).getAsJsonObject();
        assertEquals("Good use of verbs\nWrite longer answers", saved.get("remarks").getAsString());
    }

    @Test
    public void feedbackTheServerRefusesIsNotReportedAsSent() {
        // Download 999 is one the fake server refuses, so the failure toast must be shown rather
        // than the success one.
        MockTestTopicActivity screen = feedbackScreen("999");
        ((EditText) screen.findViewById(R.id.mockFeedbackText)).setText("Well done");
        screen.findViewById(R.id.mockFeedbackSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.mock_feedback_failed), ShadowToast.getTextOfLatestToast());
    }
}
