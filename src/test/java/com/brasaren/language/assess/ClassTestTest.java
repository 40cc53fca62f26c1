/*
 * Exercises the class-test screens for a teacher and a student: listing tests, creating one with
 * an attached paper, giving a test to a group, and marking a student's answer sheet. Each test
 * starts from freshSingletons, which clears two framework singletons and signs in as user 11. The
 * student test switches to user 12. Picked files are made by picked, which writes them in the
 * cache directory and wraps them as picker results. Uploads are finished by runUpload, which calls
 * the upload service's onHandleWork with the same file name, so picked and runUpload must be given
 * matching names. Results are read back from server.store.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.classtest.CreateClassTestActivity;
import com.brasaren.language.ui.classtest.CreateDetailsActivity;
import com.brasaren.language.ui.classtest.StudentClassTestActivity;
import com.brasaren.language.ui.classtest.TeacherClassTestActivity;
import com.brasaren.language.ui.upload.service.UploadUpdateService;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Class tests: teacher and student lists, create one with a paper, mark a student's answer sheet (J15-J18). */
@RunWith(RobolectricTestRunner.class)
public class ClassTestTest extends AssessTestSupport {

    /**
     * The factory and broadcast-manager instances are held in static fields. Robolectric gives
     * each test a new Application, so without this reset a test could reuse ones built on an
     * earlier test's context. The private field names are looked up by reflection, and
     * getDeclaredField throws if either name does not exist.
     */
    @Before
    public void freshSingletons() throws ReflectiveOperationException {
        Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Field m = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        m.setAccessible(true);
        m.set(null, null);
        signIn(11);
    }

    /** A file picked on the device, handed back as a picker would. */
    private Intent picked(String name) throws Exception {
        // Writes three bytes so the file exists and is non-empty, and returns it as a file Uri in
        // the intent data, the shape a picker result has.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Runs the upload job as the job scheduler would, with the file the screen enqueued. */
    private void runUpload(String name) throws Exception {
        // The service is created and then onHandleWork is invoked by reflection with
        // EXTRA_FILE_PATH set to the cache file. Idling afterwards delivers whatever the upload
        // posts back to the main thread, such as the toasts checked after it.
        UploadUpdateService service = Robolectric.buildService(UploadUpdateService.class).create().get();
        Method work = UploadUpdateService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra("com.brasaren.language:EXTRA_FILE_PATH", new File(app.getCacheDir(), name).getPath()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void teacherSeesTheirClassTestsAndOpensOne() {
        // The title text is not clickable itself, so its parent row is clicked to open the test.
        Activity activity = launch(TeacherClassTestActivity.class, new Intent());
        ((View) textView(activity.getWindow().getDecorView(), "Unit test 1").getParent()).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The list passes the test's id and file name on to the details screen.
        assertEquals("71", next.getStringExtra("testId"));
        assertEquals("71.jpg", next.getStringExtra("filename"));
    }

    @Test
    public void studentSeesTheClassTestsGivenToTheirGroup() {
        // Signing in as user 12 gives the student view, where the create button is hidden.
        signIn(12);
        Activity activity = launch(StudentClassTestActivity.class, new Intent());
        assertEquals(1, textViews(activity.getWindow().getDecorView(), "Unit test 1").size());
        assertEquals(View.GONE, activity.findViewById(R.id.classTestCreate).getVisibility());
    }

    private CreateClassTestActivity fillCreateForm(String title) {
        CreateClassTestActivity activity = launch(CreateClassTestActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.txtAssignmentTitle)).setText(title);
        // onDateSet is called directly with month index 11. The create test later reads the stored
        // start time back with month 12, so the index is zero-based.
        activity.onDateSet(null, 2026, 11, 21);
        TextView start = activity.findViewById(R.id.lblStartTime), end = activity.findViewById(R.id.lblEndTime);
        // The label shows 12-hour text while its tag holds the 24-hour value. The create test
        // finds the tag value, not the text, in exam_startTime.
        start.setText("09:00 AM");
        start.setTag("09:00:00");
        end.setText("10:00 AM");
        end.setTag("10:00:00");
        return activity;
    }

    @Test
    public void teacherCreatesClassTestWithPaper() throws Exception {
        CreateClassTestActivity activity = fillCreateForm("Unit test 2");
        // The storage permissions are granted before the attachment tap, so the tap goes on to
        // start the picker that getNextStartedActivityForResult reads.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imgBtnAttachment).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // receiveResult hands the picked file back with the same intent the screen started, as the
        // picker would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked("paper.jpg"));
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        // The create click only enqueues the upload. The toast and the finishing state are checked
        // once runUpload has completed it.
        runUpload("paper.jpg");

        assertEquals("Successfully created", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JsonObject made = server.store.first("classTests", "title", "Unit test 2");
        assertEquals("11", made.get("teacher_id").getAsString());
        assertEquals("CW", made.get("test_type").getAsString());
        assertEquals("2026-12-21 09:00:00", made.get("exam_startTime").getAsString());
        // The stored path ends in the signed-in teacher's folder, 11, followed by the picked file
        // name.
        assertTrue(made.get("content_filepath").getAsString().endsWith("/files/11/paper.jpg"));
        assertEquals("pdf/doc", made.get("content_filetype").getAsString());
    }

    @Test
    public void emptySubjectOrNoPaperStopsCreate() {
        // The count before both clicks lets the last assert show that neither refused attempt
        // inserted a row.
        int before = server.store.list("classTests").size();
        CreateClassTestActivity activity = fillCreateForm("");
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        // With an empty title, the subject check fires first, before the paper is looked at.
        assertEquals("Please write a subject", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.txtAssignmentTitle)).setText("Unit test 3");
        activity.findViewById(R.id.lblCreateAssignment).performClick();
        // With a title but no picked paper, the second check fires.
        assertEquals("Please upload your class test paper", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.list("classTests").size());
    }

    /**
     * These extras describe test 71, whose saved file name and id are the ones the teacher list
     * passed on.
     */
    private CreateDetailsActivity openTest71() {
        Intent intent = new Intent(app, CreateDetailsActivity.class).putExtra("name", "Unit test 1").putExtra("date", "20 Dec 2026")
                .putExtra("filepath", "http://localhost:18089/files/classtest/71.jpg").putExtra("filename", "71.jpg")
                .putExtra("testId", "71").putExtra("submissiondt", "2026-12-20");
        return launch(CreateDetailsActivity.class, intent);
    }

    /** Picks the item at [index] of the dialog on top and confirms it. */
    private static void choose(int index, boolean multi) {
        // Single choice goes through checkItem and multi choice through checkItems, and both are
        // confirmed with the positive button. Idling lets the next dialog or request go out.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (multi) DialogMultiChoiceExtKt.checkItems(dialog, new int[]{index});
        else DialogSingleChoiceExtKt.checkItem(dialog, index);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void teacherGivesClassTestToAGroup() throws Exception {
        CreateDetailsActivity activity = openTest71();
        textView(activity.getWindow().getDecorView(), "Give assignment").performClick();
        choose(0, false); // "Group"
        choose(0, true); // "Class 5 A"
        // The store already holds one assignment row, so a count of 2 means the new one arrived,
        // and it is read at index 1.
        idleUntil(() -> server.store.list("classTestAssignments").size() == 2);
        JsonObject given = server.store.list("classTestAssignments").get(1).getAsJsonObject();
        assertEquals(71, given.get("testId").getAsInt());
        assertEquals(21, given.getAsJsonArray("groupIds").get(0).getAsInt());
        assertEquals("y", given.get("sharedWithWholeInstitute").getAsString());
    }

    @Test
    public void teacherChecksAndMarksStudentsAnswerSheet() throws Exception {
        CreateDetailsActivity activity = openTest71();
        textView(activity.getWindow().getDecorView(), "Given to").performClick();
        ShadowLooper.idleMainLooper();

        // The name text sits two levels below the row, and the row holds both the paper switch and
        // the upload label.
        View row = (View) textView(activity.getWindow().getDecorView(), "Sam Student").getParent().getParent();
        row.findViewById(R.id.switch_paper).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Answer sheet checked", ShadowToast.getTextOfLatestToast());
        // Sheet rows are keyed by test id and student id joined with a dash, here 71 and 12.
        assertEquals("c", server.store.get("classTestSheets", "71-12").get("status").getAsString());

        row.findViewById(R.id.lblupload).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.txtMarks)).setText("8");
        ((EditText) activity.findViewById(R.id.txtRemarks)).setText("Neat work");
        activity.findViewById(R.id.btnChooseSheet).performClick();
        // The chooser is started through the Activity Result API, so its result is dispatched
        // through the activity's registry with the recorded request code.
        int requestCode = Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, picked("sheet.jpg"));
        // Deleting test 71 makes the upload fail. The test is re-inserted after that upload so
        // that the retry can succeed.
        JsonObject test = server.store.delete("classTests", "71"); // the server refuses the sheet of a test it no longer has
        activity.findViewById(R.id.btnSubmitSheet).performClick();
        runUpload("sheet.jpg");
        server.store.insert("classTests", test);
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        // After the failure the progress view is hidden again, leaving the form usable.
        assertEquals(View.GONE, activity.findViewById(R.id.commonProgress).getVisibility());
        // The marks, remarks and picked sheet are not re-entered, which shows they survive the
        // failed attempt.
        activity.findViewById(R.id.btnSubmitSheet).performClick(); // the marks stay, to submit again
        runUpload("sheet.jpg");

        assertEquals("Successfully Uploaded", ShadowToast.getTextOfLatestToast());
        JsonObject sheet = server.store.get("classTestSheets", "71-12");
        assertEquals(8, sheet.get("marks").getAsInt());
        assertEquals("Neat work", sheet.get("remarks").getAsString());
        // The sheet records the teacher who marked it, the signed-in user 11.
        assertEquals(11, sheet.get("teacher_id").getAsInt());
        assertTrue(sheet.get("answersheet_filepath").getAsString().endsWith("/files/11/sheet.jpg"));
    }
}
