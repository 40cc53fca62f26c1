/*
 * Walks a student and a teacher through the exam hub, the exam centre's paper list and
 * suggestions, the timed paper's assessment, and downloading papers into a viewer. A test either
 * launches each screen from the intent the previous one started or opens the centre directly with
 * a mode extra: 2002 gives the paper list and 1001 gives the suggestions row. Views are measured
 * and laid out at a fixed size before lookups, so that list rows and dialog items exist to be
 * found. Background work is checked in three ways: through the JobScheduler's pending jobs, by
 * running kept download work with KeptJobWork, or by calling a service's onHandleWork through
 * reflection.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.brasaren.language.base.DashboardTiles;
import com.brasaren.language.base.KeptJobWork;
import com.brasaren.language.base.NoPdfRenderer;
import com.brasaren.language.ui.dashboard.DashboardActivity;
import com.brasaren.language.ui.downloads.DownloadService;
import java.io.File;
import app.exam.questionpaper.QuestionPaperFragment;
import media.viewer.PdfViewerFragment;
import org.robolectric.annotation.Config;
import lang.app.core.feature.curriculum.model.QuestionPaperFile;
import app.session.SessionUtils;
import com.app.language.core.status.model.ContentModels;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import app.assessment.ui.QuestionFragment;
import app.lang.learning.feature.assessment.result.ResultFragment2;
import com.brasaren.language.R;
import com.brasaren.language.ui.assessment.AssessmentActivity;
import com.brasaren.language.ui.assessment.services.AssessmentStatusService;
import com.brasaren.language.ui.assessment.services.ContentStatusService;
import com.brasaren.language.ui.exam.ExamCenterActivity;
import com.brasaren.language.ui.gartavio.MyGartaVio;
import com.brasaren.language.ui.viewer.MediaActivity;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Exam hub (J59), exam centre question papers and suggestions (J54), content status (J4). */
@RunWith(RobolectricTestRunner.class)
public class ExamCenterTest extends AssessTestSupport {

    /**
     * Measures and lays out exactly 1080 by 1920 pixels, so that lists binding their rows during
     * layout have rows before the view is searched.
     */
    private static View laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /**
     * Climbs from the found text to the first ancestor with a click listener, because list rows
     * take the click rather than their text. It assumes such an ancestor exists.
     */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * The latest dialog's window is laid out first, so its list items can be found and tapped.
     */
    private void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        textView(laidOut(dialog.getWindow().getDecorView()), item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The mode extra chooses what the centre shows. The always-false condition makes idleUntil
     * idle for as long as it allows, so loading settles before the layout.
     */
    private ExamCenterActivity openCentre(int mode) throws InterruptedException {
        Intent intent = new Intent(app, ExamCenterActivity.class).putExtra("com.brasaren.language:EXTRA_EXAM_CENTER_MODE", mode);
        ExamCenterActivity activity = launch(ExamCenterActivity.class, intent);
        idleUntil(() -> false);
        laidOut(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void questionPaperCardSavesClassAndOpensTheCentre() throws Exception {
        signIn(11);
        MyGartaVio hub = launch(MyGartaVio.class, new Intent(app, MyGartaVio.class));
        // The question-paper card raises a board dialog. After picking a board, openClassBoard is
        // called directly with that board and class 5 to finish the choice.
        hub.findViewById(R.id.cardQuestionPaper).performClick();
        pick("CBSE");
        hub.openClassBoard("CBSE", "5");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        idleUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ExamCenterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2002, started.getIntExtra("com.brasaren.language:EXTRA_EXAM_CENTER_MODE", 0));
        // The chosen class is saved both in the local session and in the user's info on the
        // server.
        assertEquals("5", SessionUtils.Companion.getString(app, SessionUtils.KEY_CLASS, ""));
        assertEquals("5", server.store.get("users", "11").getAsJsonObject("info").get("whichClass").getAsString());
    }

    @Test
    public void hubCardsShowTheirNames() {
        signIn(11);
        MyGartaVio hub = launch(MyGartaVio.class, new Intent(app, MyGartaVio.class));
        // There are no asserts here: the test passes when each name is found inside its card by
        // these lookups.
        textView(hub.findViewById(R.id.cardQuestionBank), "Question bank");
        textView(hub.findViewById(R.id.cardQuestionPaper), "Question paper");
        textView(hub.findViewById(R.id.cardMockTest), "Mock test");
    }

    /** The timed paper of the seed: its MCQ part answered in full (above 85%) queues the curriculum-completion job. */
    @Test
    public void timedPaperScoredAboveEightyFiveQueuesItsCompletion() throws Exception {
        ExamCenterActivity centre = openCentre(2002);
        tap(textView(centre.findViewById(R.id.commonList), "Annual paper"));
        // Each screen is launched from the intent the previous one started: the centre starts the
        // media screen, and that screen starts the assessment.
        MediaActivity paper = launch(MediaActivity.class, Shadows.shadowOf(centre).getNextStartedActivity());
        RecyclerView types = paper.findViewById(R.id.assessmentTypeList);
        // The paper has a single assessment type, and waiting for it ensures the list has loaded
        // before it is laid out and tapped.
        idleUntil(() -> types.getAdapter().getItemCount() == 1);
        tap(textView(laidOut(types), "Tenses"));
        AssessmentActivity test = launch(AssessmentActivity.class, Shadows.shadowOf(paper).getNextStartedActivity());
        test.findViewById(QuestionFragment.Companion.getSTART_BUTTON()).performClick();
        ShadowLooper.idleMainLooper();
        // Both answers are correct, which puts the score above the 85% that the comment on this
        // test names.
        for (String answer : new String[]{"goes", "are"})
            textView(test.getSupportFragmentManager().findFragmentById(R.id.assessment_container).requireView(), answer).performClick();
        test.findViewById(R.id.assessmentSubmit).performClick();
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        idleUntil(() -> test.getSupportFragmentManager().findFragmentById(R.id.assessment_container) instanceof ResultFragment2);
        // The completion is only queued, so the check looks for a pending job whose service is
        // AssessmentStatusService.
        assertTrue(test.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(AssessmentStatusService.class.getName())));
    }

    private QuestionPaperFragment openPaper(ExamCenterActivity centre, String name) throws InterruptedException {
        tap(textView(centre.findViewById(R.id.commonList), name));
        MediaActivity paper = launch(MediaActivity.class, Shadows.shadowOf(centre).getNextStartedActivity());
        QuestionPaperFragment shown = (QuestionPaperFragment) paper.getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment loads its paper file asynchronously, and the download button is only used
        // after the file is set.
        idleUntil(() -> shown.getQuestionPaperFile() != null);
        return shown;
    }

    /** Downloads the shown paper, then taps Open PDF: the file the viewer got (its view laid out). */
    private static File downloadAndOpen(QuestionPaperFragment shown) throws Exception {
        // The button must read "Download" first. This also proves that a second paper still starts
        // undownloaded after the first has been opened.
        TextView button = shown.requireView().findViewById(R.id.btnDownloadQuestionPaper);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        // runLast runs the last download work that was enqueued, which here is the work this click
        // queued.
        KeptJobWork.runLast(DownloadService.class);
        idleUntil(() -> "Open PDF".contentEquals(button.getText()));
        assertEquals("Open PDF", button.getText().toString());
        // The label changing and the file being marked downloaded may happen apart, so each is
        // waited for before tapping "Open PDF".
        idleUntil(() -> shown.getQuestionPaperFile().getDownloaded());
        button.performClick();
        // Opening puts the viewer in the same container, and the pending transaction is executed
        // so that findFragmentById returns the viewer.
        shown.getParentFragmentManager().executePendingTransactions();
        PdfViewerFragment viewer = (PdfViewerFragment) shown.getParentFragmentManager().findFragmentById(R.id.container);
        laidOut(viewer.requireView());
        // The viewer's "path" argument gives the file it was handed, which the caller compares
        // with the expected saved copy.
        return new File(viewer.requireArguments().getString("path"));
    }

    /** A student's papers, from the dashboard's exam tile: each, once downloaded, opens its own saved copy. */
    @Test
    @Config(shadows = {KeptJobWork.class, NoPdfRenderer.class, NoPdfRenderer.BlankPage.class})
    public void downloadedPaperOpensItsSavedCopy() throws Exception {
        // A second paper with a different file is added, so the two saved copies differ in size
        // and their lengths tell them apart.
        server.store.insert("curriculumMedia", com.google.gson.JsonParser.parseString("{\"id\":\"522\",\"contentId\":\"511\","
                + "\"name\":\"Half-yearly paper\",\"type\":\"pdf\",\"url\":\"/files/sample/animals.pdf\"}").getAsJsonObject());
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent(app, DashboardActivity.class));
        DashboardTiles.of(dashboard, "exam").get("exam").performClick();
        MyGartaVio hub = launch(MyGartaVio.class, Shadows.shadowOf(dashboard).getNextStartedActivity());
        hub.findViewById(R.id.cardQuestionPaper).performClick();
        pick("CBSE");
        hub.openClassBoard("CBSE", "5");
        idleUntil(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        ExamCenterActivity centre = launch(ExamCenterActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        idleUntil(() -> !textViews(laidOut(centre.getWindow().getDecorView()), "Annual paper").isEmpty());
        // The expected copy is in the app's external documents directory, named after the paper
        // with a .pdf suffix.
        File copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Annual paper.pdf");
        // With 40 pages, rendering fewer than 40 shows that only the pages on screen were drawn.
        NoPdfRenderer.pages = 40;
        assertEquals(copy, downloadAndOpen(openPaper(centre, "Annual paper")));
        assertTrue(NoPdfRenderer.rendered > 0 && NoPdfRenderer.rendered < 40); // only the pages on screen are rendered
        assertTrue(copy.length() > 0);
        // openedSize equal to the copy's length shows that the renderer read the saved copy.
        assertEquals(copy.length(), NoPdfRenderer.openedSize); // the page renderer opened the copy
        File second = downloadAndOpen(openPaper(centre, "Half-yearly paper")); // still "Download" after the first
        assertEquals("Half-yearly paper.pdf", second.getName());
        assertEquals(second.length(), NoPdfRenderer.openedSize);
        assertTrue(second.length() != copy.length());
    }

    @Test
    public void paperListOpensTheTappedPaper() throws Exception {
        ExamCenterActivity activity = openCentre(2002);
        tap(textView(activity.findViewById(R.id.commonList), "Annual paper"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brasaren.language.ui.viewer.MediaActivity", started.getComponent().getClassName());
        // The tapped paper passes its content, id 512, to the media screen.
        app.content.model.ActivityItem.ActivityContent content = started.getParcelableExtra("com.brasaren.language:EXTRA_ACTIVITY_CONTENT");
        assertEquals("512", content.getId());
    }

    @Test
    public void suggestionOpensTheMediaViewer() throws Exception {
        // Mode 1001 shows the suggestions row, where "Model answers" opens the media viewer with
        // its file.
        ExamCenterActivity activity = openCentre(1001);
        tap(textView(activity.findViewById(R.id.commonHorizontalList), "Model answers"));
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brasaren.language.ui.viewer.MediaViewerActivity", started.getComponent().getClassName());
        QuestionPaperFile file = started.getParcelableExtra("com.brasaren.language:EXTRA_SELECTED_SUGGESTION");
        assertEquals("pdf", file.getType());
    }

    @Test
    public void completedContentStatusReachesTheServer() throws Exception {
        ContentStatusService service = Robolectric.buildService(ContentStatusService.class).create().get();
        Method work = ContentStatusService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The status extra carries type "c" for user 12, which the store check then looks for.
        work.invoke(service, new Intent().putExtra("com.brasaren.language:EXTRA_CONTENT_STATUS",
                new ContentModels.QuestionPaperFile("c", "12", "2026-12-14")));
        // The check only looks for user 12 in the contentStatus rows.
        assertTrue(server.store.list("contentStatus").toString().contains("\"userId\":\"12\""));
    }
}
