/*
 * Robolectric tests of the assignment screens against one stub server, started for the whole class
 * and seeded with eight teacher assignments and four student rows. Each test signs in as teacher
 * 11 or student 12 and opens a screen. It then acts through views, dialogs and menu items, idles
 * the main looper so posted work and server replies land, and checks rows in server.store, views
 * and toasts. The store is shared across tests, so most tests work on an assignment id of their
 * own, and rows one test adds remain for the others.
 */
package app.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.assignment.detail2.AssignmentDetailFragment;
import app.assignment.group.AssignmentDetails;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.list.DialogMultiChoiceExtKt;
import com.brasaren.language.R;
import com.brasaren.language.ui.assignment.creamsoncontent.BrasarenContentActivity;
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService;
import com.brasaren.language.ui.newassignement.detail.AssignmentDetailActivity;
import com.brasaren.language.ui.newassignement.student.StudentAssignmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Assignments: the detail screen (rename, give, given to, marks, added files), a student's answer, a library pick. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentDetailTest {
    /**
     * Static so the server and its store outlive single tests; it is started and stopped once per
     * class.
     */
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void start() throws Exception {
        server = AssignmentTestSupport.startServer();
        StubServer.Store db = server.store;
        // Each of 601 to 608 gets a string id and a numeric Assignment_ID for teacher 11, all with
        // the same title.
        for (int id = 601; id <= 608; id++)
            db.insert("assignments", AssignmentTestSupport.json("{\"id\":\"" + id + "\",\"Assignment_ID\":" + id
                    + ",\"Teacher_ID\":\"11\",\"Title\":\"Map work\",\"Last_Update_TS\":\"2026-12-03T10:00:00\"}"));
        // Student 12 already holds 603, 604 and 608 as waiting ("w"). 603 makes giving it again
        // ask before resending, and 604 and 608 are the ones the student submits or marks done.
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"603\",\"Student_UserID\":\"12\",\"Status\":\"w\"}"));
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"604\",\"Student_UserID\":\"12\",\"Status\":\"w\"}"));
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"608\",\"Student_UserID\":\"12\",\"Status\":\"w\"}"));
        // 605 is completed ("c") with a due day and remarks, which the marks test expects in the
        // given-to list and then copied into resultRemarks.
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"605\",\"Student_UserID\":\"12\",\"Status\":\"c\",\"DUE_DATE\":\"2026-12-25\",\"Remarks\":\"Good\"}"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        // setUp returns the application that the helpers and intents use.
        app = AssignmentTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AssignmentTestSupport.tearDown();
    }

    /** The teacher opens assignment [id] as TeacherAssignmentFragment does. */
    private AssignmentDetailActivity openAsTeacher(int id) {
        // Signing in first makes the screen's requests go out as teacher 11.
        AssignmentTestSupport.signIn(app, server, 11);
        app.assignment.model.AssignmentDetail a = new app.assignment.model.AssignmentDetail();
        a.assignmentId = id;
        a.title = "Map work";
        a.lastUpdateTs = "2026-12-03T10:00:00";
        // The cast selects the Parcelable overload of putExtra.
        Intent i = new Intent(app, AssignmentDetailActivity.class).putExtra(AssignmentDetailActivity.EXTRA_RESPONSE_LIST, (android.os.Parcelable) a);
        // setup takes the activity through create, start and resume; idling the looper then
        // delivers the server replies before the test reads any view.
        AssignmentDetailActivity screen = Robolectric.buildActivity(AssignmentDetailActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The student opens assignment [id] as the pending (status "w") or completed ("c") list does. */
    private AssignmentDetailActivity openAsStudent(int id, String status) {
        AssignmentTestSupport.signIn(app, server, 12);
        AssignmentDetails a = new AssignmentDetails();
        a.assignmentId = id;
        a.title = "Map work";
        a.teacherName = "Tara Teacher";
        a.lastUpdateTs = "2026-12-03T10:00:00";
        // createIntent carries the status, so the screen shows the student's pending or completed
        // form.
        AssignmentDetailActivity screen = Robolectric.buildActivity(AssignmentDetailActivity.class,
                AssignmentDetailActivity.Companion.createIntent(app, a, status)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Picks [name] on the detail screen as request [request] (2002 gallery, 3003 video) answers; returns the picked file's path. */
    private String pick(AssignmentDetailFragment f, int request, String name) throws Exception {
        File picked = new File(app.getCacheDir(), name);
        // Three bytes, so the picked file is not empty.
        try (FileOutputStream out = new FileOutputStream(picked)) { out.write(new byte[]{1, 2, 3}); }
        // Delivered straight to the fragment, as the picker would return it, with the file's Uri
        // as data.
        f.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The last entry of the adapter's list is the one just added.
        return f.getAdapter().getImageList().get(f.getAdapter().getImageList().size() - 1).path;
    }

    /** Runs the upload job queued for [path]; returns the uploaded address its broadcast gives. */
    private String upload(String path, String assignmentId) throws Exception {
        // A one-element array lets the anonymous receiver hand the address back.
        String[] url = new String[1];
        android.content.BroadcastReceiver done = new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context c, Intent i) {
                // Only the first address is kept; later broadcasts are ignored.
                if (url[0] == null) url[0] = i.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL");
            }
        };
        // Registered before the job runs, so its broadcast is not missed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                .registerReceiver(done, new android.content.IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE"));
        // The job method is looked up and made accessible so it runs directly on the test thread
        // rather than through a job queue.
        Method work = UploadAssignmentAttachmentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(UploadAssignmentAttachmentService.class).create().get(),
                new Intent().putExtra("file_path", path).putExtra("assignment_id", assignmentId));
        // Local broadcasts are posted to the main looper, so idling is what delivers them to the
        // receiver.
        ShadowLooper.idleMainLooper();
        // Unregistered so a later upload in the same test gets its own receiver.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).unregisterReceiver(done);
        // The address must lie under the stub file host's folder for the user and end in the
        // file's own name; the assertion message shows what came back.
        assertTrue(url[0], url[0].startsWith("http://files.example/jdoe/") && url[0].endsWith("/" + new File(path).getName()));
        return url[0];
    }

    private static AssignmentDetailFragment detail(AssignmentDetailActivity screen) {
        return (AssignmentDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.common_container);
    }

    private static void clickOption(AssignmentDetailFragment f, String label) {
        ViewGroup options = f.requireView().findViewById(R.id.attachmentOptionsLayout);
        // The labels sit in the last row of the options layout; every child there with exactly
        // that text is clicked.
        ViewGroup row = (ViewGroup) options.getChildAt(options.getChildCount() - 1);
        for (int i = 0; i < row.getChildCount(); i++)
            if (label.equals(((TextView) row.getChildAt(i)).getText().toString())) row.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive(MaterialDialog d) {
        DialogActionExtKt.getActionButton(d, WhichButton.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Gives the open assignment to "Class 5 A", due 2026-12-20. */
    private static void giveToGroup(AssignmentDetailFragment f) {
        clickOption(f, "Give assignment");
        // Called as the date picker would call it; the month is zero-based, so 11 is the twelfth
        // month.
        f.onDateSet(null, 2026, 11, 20);
        // The chosen kind decides which dialog follows: the group multi-choice here, the student
        // list in giveToStudent.
        AssignmentTestSupport.choose(0); // "Group"
        MaterialDialog groups = dialog();
        // Checking index 0 selects the first group, whose member the group test reads back as
        // student 12.
        DialogMultiChoiceExtKt.checkItems(groups, new int[]{0});
        positive(groups);
    }

    /** Gives the open assignment to the first student listed, due 2026-12-21. */
    private static void giveToStudent(AssignmentDetailFragment f) {
        clickOption(f, "Give assignment");
        f.onDateSet(null, 2026, 11, 21);
        AssignmentTestSupport.choose(1); // "Student"
        android.app.Dialog pick = ShadowDialog.getLatestDialog();
        // Clicks the first row of the student list and then the add button, which sends the
        // assignment.
        AssignmentTestSupport.laidOut(pick.findViewById(R.id.uploadstudentrecyclerview)).getChildAt(0).performClick();
        pick.findViewById(R.id.addstudents).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject given(String assignmentId, String studentId) {
        // Returns the first row for that assignment and student, or null; when one pair has
        // several rows, only the first one found is returned.
        for (JsonElement e : server.store.where("studentAssignments", "Assignment_ID", assignmentId))
            if (studentId.equals(e.getAsJsonObject().get("Student_UserID").getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void teacherRenamesTheAssignment() {
        AssignmentDetailFragment f = detail(openAsTeacher(601));
        TextView title = f.requireView().findViewById(R.id.assignmentTitle);
        // The title view holds the title and, on a second line, the day formatted from
        // lastUpdateTs.
        assertEquals("Map work\n03 Dec 2026", title.getText().toString());

        // Clicking the title opens the rename dialog with an input field.
        title.performClick();
        MaterialDialog d = dialog();
        DialogInputExtKt.getInputField(d).setText("River map");
        positive(d);
        // The new title is stored on the server under the same assignment key.
        assertEquals("River map", server.store.get("assignments", "601").get("Title").getAsString());
        assertEquals("Update Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherGivesTheAssignmentToAGroup() {
        AssignmentDetailActivity screen = openAsTeacher(602);
        giveToGroup(detail(screen));
        JsonObject row = given("602", "12");
        // The group gives student 12 a waiting row with the picked day as DUE_DATE, after which
        // the screen closes.
        assertEquals("w", row.get("Status").getAsString());
        assertEquals("2026-12-20", row.get("DUE_DATE").getAsString());
        assertEquals(app.getString(R.string.msg_assignment_given), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void teacherGivesTheAssignmentToAStudent() {
        AssignmentDetailActivity screen = openAsTeacher(606);
        giveToStudent(detail(screen));
        assertEquals("2026-12-21", given("606", "12").get("DUE_DATE").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void givingAgainAsksBeforeResending() {
        // The seed already gives 603 to student 12, so the resend question lists that id, and
        // nothing is written until it is confirmed.
        AssignmentDetailActivity screen = openAsTeacher(603);
        giveToGroup(detail(screen));
        TextView message = dialog().findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        assertEquals("This Assignment has already been send to [12].Want to resend?", message.getText().toString());
        assertEquals(1, server.store.where("studentAssignments", "Assignment_ID", "603").size());

        // not resent, then the student chosen twice over: the resend gives it to them once
        DialogActionExtKt.getActionButton(dialog(), WhichButton.NEGATIVE).performClick();
        // Declined twice and accepted on the third try, the store then holds the seeded row and
        // exactly one new row.
        giveToStudent(detail(screen));
        DialogActionExtKt.getActionButton(dialog(), WhichButton.NEGATIVE).performClick();
        giveToStudent(detail(screen));
        positive(dialog());
        assertEquals(2, server.store.where("studentAssignments", "Assignment_ID", "603").size());
    }

    @Test
    public void teacherSeesWhoHasItAndMarksACompletedOne() {
        AssignmentDetailActivity screen = openAsTeacher(605);
        // The given-to list replaces the detail page in the same container.
        clickOption(detail(screen), "Given to");
        Fragment givenTo = screen.getSupportFragmentManager().findFragmentById(R.id.common_container);
        RecyclerView list = AssignmentTestSupport.laidOut(givenTo.requireView().findViewById(R.id.commonHorizontalList));
        assertEquals("Sam Student", ((TextView) list.getChildAt(0).findViewById(R.id.lblStudentName)).getText().toString());
        // The due day is shown reformatted from the stored value.
        assertEquals("25 Dec 2026", ((TextView) list.getChildAt(0).findViewById(R.id.lblDueDate)).getText().toString());

        // Clicking a row opens the marks page for that student in the same container.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        View marks = screen.getSupportFragmentManager().findFragmentById(R.id.common_container).requireView();
        assertEquals("Sam Student", ((TextView) marks.findViewById(R.id.marksStudentName)).getText().toString());
        marks.findViewById(R.id.marksSave).performClick();
        // Saving with no mark sets an error on the field and writes nothing.
        assertEquals(app.getString(R.string.err_empty_marks), ((EditText) marks.findViewById(R.id.marksResult)).getError().toString());
        // A missing Result counts as empty, so the check passes whether the key is absent or
        // blank.
        assertEquals("", given("605", "12").get("Result") == null ? "" : given("605", "12").get("Result").getAsString());

        ((EditText) marks.findViewById(R.id.marksResult)).setText("9");
        marks.findViewById(R.id.marksSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("9", given("605", "12").get("Result").getAsString());
        // Saving a mark also copies the row's Remarks into resultRemarks.
        assertEquals("Good", given("605", "12").get("resultRemarks").getAsString());
    }

    @Test
    public void studentSendsAnAnswerFileThenOpensTheCompletedAssignment() throws Exception {
        AssignmentDetailActivity screen = openAsStudent(604, "w");
        AssignmentDetailFragment f = detail(screen);
        TextView by = f.requireView().findViewById(R.id.assignedBy);
        // The student page shows who gave the assignment, taken from teacherName in the intent.
        assertEquals(View.VISIBLE, by.getVisibility());
        assertEquals("Tara Teacher", by.getText().toString());

        String answer = pick(f, 2002, "answer.jpg");
        pick(f, 3003, "talk.mp4"); // a video chosen while the answer still uploads
        // A student's upload passes the literal "null" as the assignment id.
        String uploaded = upload(answer, "null");
        // The progress bar hides once the answer is uploaded, even with the video still waiting.
        assertEquals(View.GONE, f.requireView().findViewById(R.id.assignmentDetailProgress).getVisibility());
        // Sending marks the row completed and attaches the uploaded file.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_send);
        ShadowLooper.idleMainLooper();

        JsonObject row = given("604", "12");
        assertEquals("c", row.get("Status").getAsString());
        // Only the uploaded image is checked; the video that was never uploaded is not asserted.
        JsonObject sent = row.getAsJsonArray("Student_Files").get(0).getAsJsonObject();
        assertEquals(uploaded, sent.get("Content_Path").getAsString());
        assertEquals("image", sent.get("Content_Type").getAsString());
        assertEquals("Assignment submitted!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The completed tab opens it with the answer listed.
        StudentAssignmentActivity lists = Robolectric.buildActivity(StudentAssignmentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Fragment 1 is the completed tab, which lists 604 now that it is done.
        Fragment done = lists.getSupportFragmentManager().getFragments().get(1);
        AssignmentTestSupport.laidOut(done.requireView().findViewById(R.id.commonHorizontalList)).getChildAt(0).performClick();
        // The click only records the started intent, so the test builds the activity from it next.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(604, ((AssignmentDetails) next.getParcelableExtra("student_assignment")).assignmentId);
        AssignmentDetailFragment completed = detail(Robolectric.buildActivity(AssignmentDetailActivity.class, next).setup().get());
        RecyclerView files = AssignmentTestSupport.laidOut(completed.requireView().findViewById(R.id.recycler_filelist));
        // The completed page lists the uploaded file by its name.
        assertEquals(new File(uploaded).getName(), ((TextView) files.getChildAt(0).findViewById(R.id.assignedContentFileName)).getText().toString());
    }

    @Test
    public void studentMarksTheAssignmentDone() {
        // The status menu item marks the assignment done without sending a file.
        Shadows.shadowOf(openAsStudent(608, "w")).clickMenuItem(R.id.action_status);
        ShadowLooper.idleMainLooper();
        assertEquals("c", given("608", "12").get("Status").getAsString());
    }

    @Test
    public void teacherAddsAFileAndSeesItListed() throws Exception {
        AssignmentDetailFragment f = detail(openAsTeacher(607));
        // Adding files first asks for confirmation.
        f.requireView().findViewById(R.id.tv_addMoreFiles).performClick();
        positive(dialog()); // "Do you want to add more files?"
        String picked = pick(f, 2002, "river.jpg");
        // A teacher's upload passes the assignment's own id, so the file joins its Teacher_Files.
        String uploaded = upload(picked, "607");

        JsonObject file = server.store.get("assignments", "607").getAsJsonArray("Teacher_Files").get(0).getAsJsonObject();
        assertEquals(uploaded, file.get("File_Path").getAsString());
        assertEquals("image", file.get("File_type").getAsString());
        assertEquals(View.GONE, f.requireView().findViewById(R.id.assignmentDetailProgress).getVisibility());
        // The count in the file title follows the number of files stored.
        assertEquals("Uploaded files: 1", ((TextView) f.requireView().findViewById(R.id.tv_filetitle)).getText().toString());
        RecyclerView files = AssignmentTestSupport.laidOut(f.requireView().findViewById(R.id.recycler_filelist));
        assertEquals(new File(uploaded).getName(), ((TextView) files.getChildAt(0).findViewById(R.id.assignedContentFileName)).getText().toString());
        // another file of the same name is kept apart from the first
        File twin = new File(app.getFilesDir(), new File(picked).getName());
        // A file of the same name in another folder, with other content.
        java.nio.file.Files.write(twin.toPath(), new byte[]{4, 5});
        // Uploading that second file must give it an address of its own.
        org.junit.Assert.assertNotEquals(uploaded, upload(twin.getPath(), "607"));
    }

    @Test
    public void studentWithoutAttachmentIsAskedFirst() {
        // 603 has no picked files, so sending asks first and the row stays waiting.
        AssignmentDetailActivity screen = openAsStudent(603, "w");
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_send);
        TextView message = dialog().findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        assertEquals("No attachment found. Are you sure you want to submit the assignment?", message.getText().toString());
        // given reads the first 603 row for student 12, which is the seeded one.
        assertEquals("w", given("603", "12").get("Status").getAsString());
    }

    @Test
    public void teacherPicksLibraryContentAsAnAssignment() {
        AssignmentTestSupport.signIn(app, server, 11);
        // The library screen loads its content from the server during setup.
        BrasarenContentActivity screen = Robolectric.buildActivity(BrasarenContentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = AssignmentTestSupport.laidOut(screen.findViewById(R.id.brasarenContentList));
        // The stub server offers two library items.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Greetings", ((TextView) list.getChildAt(0).findViewById(R.id.lblContentName)).getText().toString());

        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming creates an assignment from the chosen item.
        positive(dialog());
        JsonObject created = null;
        // The created row is found by its lowercase title; if none matches, created stays null and
        // the next check fails.
        for (JsonElement e : server.store.list("assignments"))
            if ("greetings".equals(e.getAsJsonObject().get("Title").getAsString())) created = e.getAsJsonObject();
        assertEquals("11", created.get("Teacher_ID").getAsString());
        assertEquals("/files/sample/greetings.mp4", created.getAsJsonArray("Teacher_Files").get(0).getAsJsonObject().get("File_Path").getAsString());
        // The screen returns RESULT_OK and closes.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
