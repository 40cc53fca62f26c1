package com.brasaren.language.ui.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import app.assignment.AssignmentDetail;
import app.session.SessionUtils;
import com.brasaren.language.R;
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Assignments (issue 6): a teacher creates an assignment with an attachment; the result reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateAssignmentTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        StubServer stub = new StubServer();
        for (int i = 0; ; i++) {
            try { server = stub.start(StubServer.DEFAULT_PORT); break; }
            catch (java.net.BindException e) { if (i == 120) throw e; Thread.sleep(1000); }
        }
    }

    @org.junit.Before
    public void freshBroadcasts() throws ReflectiveOperationException {
        // LocalBroadcastManager is a static singleton: receivers of earlier test classes' activities stay registered
        java.lang.reflect.Field f = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static JsonObject created(String title) {
        for (JsonElement e : server.store.list("assignments"))
            if (title.equals(e.getAsJsonObject().get("Title").getAsString())) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void teacherCreatesAssignmentWithAttachment() {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SessionUtils.Companion.put(app, SessionUtils.KEY_USER_ID, 11);
        SessionUtils.Companion.put(app, SessionUtils.KEY_USER_ROLE, "TA");
        TeacherContentActivity screen = Robolectric.buildActivity(TeacherContentActivity.class).setup().get();
        TextView create = screen.findViewById(R.id.lblCreateAssignment);
        assertTrue(!create.isEnabled());

        AssignmentDetail file = new AssignmentDetail();
        file.label = "http://localhost:18089/files/sample/map.png";
        file.type = "image";
        screen.getMImageList().add(file);
        screen.getImageAdapter().setImages(screen.getMImageList());
        ((TextView) screen.findViewById(R.id.txtAssignmentTitle)).setText("Map work");
        assertTrue(create.isEnabled());
        create.performClick();

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertEquals(1, UploadAssignmentService.pendingFiles.size());

        // The job the screen queued, run as JobIntentService runs it.
        Intent work = new Intent().putExtra("com.brasaren.language:EXTRA_ASSIGNMENT_TITLE", "Map work");
        Robolectric.buildService(UploadAssignmentService.class).create().get().onHandleWork(work);
        ShadowLooper.idleMainLooper();

        JsonObject stored = created("Map work");
        assertEquals("11", stored.get("Teacher_ID").getAsString());
        JsonObject attached = stored.getAsJsonArray("Teacher_Files").get(0).getAsJsonObject();
        assertEquals("image", attached.get("File_type").getAsString());
        assertEquals(file.label, attached.get("File_Path").getAsString());
        assertEquals("New Assignment Created", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void createFailsWithoutTitleOnServer() {
        Application app = RuntimeEnvironment.getApplication();
        SessionUtils.Companion.put(app, SessionUtils.KEY_USER_ID, 11);
        UploadAssignmentService.pendingFiles.clear();
        java.util.List<Intent> seen = new java.util.ArrayList<>();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { seen.add(i); }
        }, new android.content.IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE"));
        Robolectric.buildService(UploadAssignmentService.class).create().get().onHandleWork(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        assertEquals(2, seen.get(0).getIntExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 0));
    }
}
