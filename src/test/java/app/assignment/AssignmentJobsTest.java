/*
 * Drives the assignment screens under Robolectric against one stub server. The server is started
 * and seeded once for the whole class, so rows inserted by one test stay visible to the tests
 * after it. Each test signs in as a user, builds a screen, and idles the main looper so the
 * synchronous RxJava work and posted UI updates finish. It then answers dialogs through
 * AssignmentTestSupport.choose and reads laid-out RecyclerView rows through title. Teacher tests
 * cover listing, group filtering, search and the empty message; student and parent tests cover the
 * pending and completed tabs, opening the detail screen and the offline toast.
 */
package app.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.language.R;
import com.brasaren.language.ui.dashboard.DashboardActivity;
import com.brasaren.language.ui.newassignement.detail.AssignmentDetailActivity;
import com.brasaren.language.ui.newassignement.student.StudentAssignmentActivity;
import com.brasaren.language.ui.newassignement.teacher.TeacherAssignmentActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** Assignments: the teacher's list, its attachment label and filters, the student's pending and completed lists. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentJobsTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void start() throws Exception {
        // startServer waits for the port instead of failing at once, so the class can still start
        // while another run is releasing it.
        server = AssignmentTestSupport.startServer();
        StubServer.Store db = server.store;
        // Assignment 501 has no Teacher_Files and serves as the plain row; both assignments belong
        // to Teacher_ID 11, the user the teacher tests sign in as.
        db.insert("assignments", AssignmentTestSupport.json("{\"id\":\"501\",\"Assignment_ID\":501,\"Teacher_ID\":\"11\",\"Title\":\"Essay on rivers\",\"Last_Update_TS\":\"2026-12-01T10:00:00\"}"));
        // Assignment 502 carries exactly one teacher file, which is what makes the teacher list
        // show the "Attachment" label for it.
        db.insert("assignments", AssignmentTestSupport.json("{\"id\":\"502\",\"Assignment_ID\":502,\"Teacher_ID\":\"11\",\"Title\":\"Poem by heart\",\"Last_Update_TS\":\"2026-12-02T10:00:00\","
                + "\"Teacher_Files\":[{\"File_type\":\"audio\",\"File_Path\":\"http://files.example/jdoe/poem.mp3\",\"Content_ID\":0,\"Mapping_ID\":71}]}"));
        // Only 502 is linked to a group, so the group filter in teacherListsAllThenFiltersByGroup
        // narrows the two assignments down to 502 alone.
        db.insert("assignmentGroups", AssignmentTestSupport.json("{\"Assignment_ID\":\"502\",\"Group_ID\":\"21\"}"));
        // Student 12's rows feed both sides: 501 with status "w" appears in the pending tab, and
        // as the only row for 501 it gives "Completed students: 0" and "Incomplete Students: 1" on
        // the teacher list.
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"501\",\"Student_UserID\":\"12\",\"Status\":\"w\"}"));
        // 502 with status "c" lands in the completed tab, whose row renders Result as "Marks\n8"
        // and shows resultRemarks unchanged.
        db.insert("studentAssignments", AssignmentTestSupport.json("{\"Assignment_ID\":\"502\",\"Student_UserID\":\"12\",\"Status\":\"c\",\"Result\":\"8\",\"resultRemarks\":\"Well read\"}"));
    }

    @AfterClass
    public static void stop() {
        // Releases the port so the next test class's startServer can bind it.
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before signIn in each test, so the Rx scheduler hooks and a fresh
        // LocalBroadcastManager are in place before any screen is built.
        app = AssignmentTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // Undoes the Rx hooks so the synchronous schedulers do not carry over into other test
        // classes.
        AssignmentTestSupport.tearDown();
    }

    /**
     * Forces a layout first; without it the RecyclerView may have no child views, getChildAt
     * returns null and the cast line fails with a NullPointerException instead of a clear
     * assertion.
     */
    private static String title(RecyclerView list, int row, int id) {
        return ((TextView) AssignmentTestSupport.laidOut(list).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void teacherListsAllThenFiltersByGroup() {
        AssignmentTestSupport.signIn(app, server, 11);
        ActivityController<TeacherAssignmentActivity> c = Robolectric.buildActivity(TeacherAssignmentActivity.class).setup();
        // Lets the screen's first load run and its choice dialog appear, because choose always
        // answers the most recent dialog.
        ShadowLooper.idleMainLooper();
        AssignmentTestSupport.choose(2); // "View All"
        RecyclerView list = c.get().findViewById(R.id.teacherAssignmentList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Essay on rivers", title(list, 0, R.id.teacherAssignmentTitle));
        assertEquals("01 Dec 2026", title(list, 0, R.id.teacherAssignmentDate));
        assertEquals("Completed students: 0\nIncomplete Students: 1", title(list, 0, R.id.review_assignment));

        // The filter menu opens a chain of dialogs: the first picks the filter type, the second
        // lists the groups, and each choose answers whichever is latest.
        Shadows.shadowOf(c.get()).clickMenuItem(R.id.action_filter);
        AssignmentTestSupport.choose(0); // "Group"
        AssignmentTestSupport.choose(0); // "Class 5 A"
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Poem by heart", title(list, 0, R.id.teacherAssignmentTitle));
        // The content-type view reads "Attachment" here because 502 is the only assignment with
        // Teacher_Files.
        assertEquals("Attachment", title(list, 0, R.id.teacherAssignmentContentType));
    }

    @Test
    public void teacherSearchNarrowsTheList() {
        AssignmentTestSupport.signIn(app, server, 11);
        ActivityController<TeacherAssignmentActivity> c = Robolectric.buildActivity(TeacherAssignmentActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AssignmentTestSupport.choose(2);
        ((TextView) c.get().findViewById(R.id.inputSearch)).setText("poem");
        // Advances the main looper's clock by 400 ms so work the search field posted with a delay
        // runs; the second idle then runs whatever that work posted in turn.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        RecyclerView list = c.get().findViewById(R.id.teacherAssignmentList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Poem by heart", title(list, 0, R.id.teacherAssignmentTitle));
    }

    @Test
    public void teacherWithoutAssignmentsSeesTheMessage() {
        // User 99 has no assignments, so the teacher screen must show err_assignment; the inserted
        // user remains in the class-wide store for later tests.
        server.store.insert("users", AssignmentTestSupport.json("{\"id\":\"99\",\"role\":\"TA\",\"primaryContactNumber\":\"9000009999\",\"institutionId\":\"1\"}"));
        AssignmentTestSupport.signIn(app, server, 99);
        ActivityController<TeacherAssignmentActivity> c = Robolectric.buildActivity(TeacherAssignmentActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AssignmentTestSupport.choose(2);
        TextView message = c.get().findViewById(R.id.teacherAssignmentMessage);
        assertEquals(app.getString(R.string.err_assignment), message.getText().toString());
    }

    @Test
    public void studentSeesPendingAndCompletedAndOpensOne() {
        // Student 12 owns both studentAssignments rows, so each tab gets exactly one entry.
        AssignmentTestSupport.signIn(app, server, 12);
        ActivityController<StudentAssignmentActivity> c = Robolectric.buildActivity(StudentAssignmentActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Indexes 0 and 1 depend on the order the activity adds its fragments: pending first,
        // completed second.
        androidx.fragment.app.Fragment pending = c.get().getSupportFragmentManager().getFragments().get(0);
        androidx.fragment.app.Fragment done = c.get().getSupportFragmentManager().getFragments().get(1);
        RecyclerView pendingList = pending.requireView().findViewById(R.id.commonHorizontalList);
        RecyclerView doneList = done.requireView().findViewById(R.id.commonHorizontalList);
        assertEquals("Essay on rivers", title(pendingList, 0, R.id.incomAssignmentTitle));
        // The assigned-by column shows a person's name resolved by the screen, not the raw
        // Teacher_ID.
        assertEquals("Tara Teacher", title(pendingList, 0, R.id.incomAssignedBy));
        assertEquals("Poem by heart", title(doneList, 0, R.id.assignmentTitle));
        assertEquals("Marks\n8", title(doneList, 0, R.id.assignmentMarks));
        assertEquals("Well read", title(doneList, 0, R.id.assignmentRemarks));

        // Clicking a pending row must start the detail screen with that row's status and the
        // parcelled assignment as extras.
        pendingList.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AssignmentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w", next.getStringExtra("student_status"));
        assertNotNull(next.getParcelableExtra("student_assignment"));
    }

    @Test
    public void parentsAssignmentTileListsTheChildsPendingAndCompleted() {
        // Signs in as user 13, for whom the assignment tile is expected to lead to the same
        // pending and completed assignments student 12 has.
        AssignmentTestSupport.signIn(app, server, 13);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        android.view.View tile = com.brasaren.language.base.DashboardTiles.of(dashboard, "assignment").get("assignment");
        // Drains every intent the dashboard started during setup, so the next
        // getNextStartedActivity returns only the one from the tile click.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) { }
        tile.performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(StudentAssignmentActivity.class.getName(), next.getComponent().getClassName());
        // Building the screen from the captured intent keeps whatever extras the tile put on it,
        // as the real navigation would.
        ActivityController<StudentAssignmentActivity> c = Robolectric.buildActivity(StudentAssignmentActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView pendingList = c.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.commonHorizontalList);
        RecyclerView doneList = c.get().getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.commonHorizontalList);
        assertEquals("Essay on rivers", title(pendingList, 0, R.id.incomAssignmentTitle));
        assertEquals("Poem by heart", title(doneList, 0, R.id.assignmentTitle));
    }

    @Test
    public void offlineStudentIsToldAndNothingLoads() {
        AssignmentTestSupport.signIn(app, server, 12);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, so the screen must
        // show err_no_internet as a toast; only the toast is checked.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(StudentAssignmentActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.err_no_internet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
