/*
 * Tests assignment creation on TeacherContentActivity under Robolectric against a StubServer that
 * is started once for the class and stopped after it. The main test picks a gallery image and a
 * pdf, runs the attachment upload service by hand for each file, types a title, clicks create,
 * checks the job the screen queued for UploadAssignmentService and then runs that job's work
 * directly, ending with the assignment in the server's store. The other tests check that Take
 * photo asks for a permission and that the service's work without a title sends one update
 * broadcast. State is shared between tests through the static server, the static pendingFiles list
 * and the LocalBroadcastManager singleton, which is reset before each test.
 */
package com.brasaren.language.ui.upload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.brasaren.language.base.SignIn;
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import com.brasaren.language.R;
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity;
import com.github.angads25.filepicker.view.FilePickerDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

/** Assignments: a teacher creates an assignment with an uploaded attachment; the result reaches the screen; the image chooser. */
@RunWith(RobolectricTestRunner.class)
public class CreateAssignmentTest {
    /**
     * Shared by every test of the class: started once before them and stopped once after.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        StubServer stub = new StubServer();
        // Retries binding the default port once a second while it is taken: 121 attempts in all,
        // and the BindException of the last one is rethrown.
        for (int i = 0; ; i++) {
            try { server = stub.start(StubServer.DEFAULT_PORT); break; }
            catch (java.net.BindException e) { if (i == 120) throw e; Thread.sleep(1000); }
        }
    }

    @org.junit.Before
    public void freshBroadcasts() throws ReflectiveOperationException {
        // LocalBroadcastManager is a static singleton: receivers of earlier test classes' activities stay registered
        java.lang.reflect.Field f = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // With mInstance cleared, the next getInstance builds a new manager with no receivers
        // registered.
        f.setAccessible(true);
        f.set(null, null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Linear search of the stored assignments by exact Title; the first match wins and null means
     * none was stored.
     */
    private static JsonObject created(String title) {
        for (JsonElement e : server.store.list("assignments"))
            if (title.equals(e.getAsJsonObject().get("Title").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The row of the showing image chooser at [index], checked against its label. */
    private static View chooserOption(int index) {
        // Rows exist only after measure and layout, so the list is forced to an exact 1080 by 1920
        // size first.
        RecyclerView options = DialogListExtKt.getRecyclerView((MaterialDialog) ShadowDialog.getLatestDialog());
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1920);
        View row = options.getChildAt(index);
        // The index-to-label check makes the clicks below fail loudly if the chooser's option
        // order changes.
        assertEquals(index == 0 ? "Take photo" : "Choose from gallery",
                ((TextView) row.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString());
        return row;
    }

    @Test
    public void teacherCreatesAssignmentWithAttachment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Trampoline schedulers run Rx work on the calling thread at once, so each network reply
        // is handled before the next statement; both handlers are reset at the end of the test.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // User 11 is the teacher id the stored assignment must carry later.
        SignIn.asUser(app, server, 11);
        TeacherContentActivity screen = Robolectric.buildActivity(TeacherContentActivity.class).setup().get();
        TextView create = screen.findViewById(R.id.lblCreateAssignment);
        // The create action starts disabled and is checked again once the title is typed.
        assertTrue(!create.isEnabled());

        // A picture from the gallery and a pdf from the device's files, then the upload jobs the screen queued, run as JobIntentService runs them.
        File picked = new File(app.getCacheDir(), "map.png");
        try (FileOutputStream out = new FileOutputStream(picked)) { out.write(new byte[]{1, 2, 3}); }
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        screen.findViewById(R.id.imgBtnImageChooser).performClick();
        chooserOption(1).performClick(); // "Choose from gallery"
        // The gallery request the screen started is answered as RESULT_OK with the picked file's
        // URI, as if the chooser had returned it.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File notes = new File(app.getCacheDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(notes)) { out.write(new byte[]{4}); }
        screen.findViewById(R.id.imgBtnAttachment).performClick();
        FilePickerDialog files = (FilePickerDialog) ShadowDialog.getLatestDialog();
        // markFiles selects the pdf's path and the select button hands it to the screen, as a
        // user's pick would.
        files.markFiles(java.util.Collections.singletonList(notes.getPath()));
        files.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // The screen's own path for the image is used for the upload, and its file name is what
        // the stored File_Path must end with.
        String path = screen.getMImageList().get(0).label;
        // onHandleWork is looked up on the attachment service and opened by reflection, then
        // called on a new service per file with that file's path and assignment id 0.
        Method upload = UploadAssignmentAttachmentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        upload.setAccessible(true);
        for (String p : new String[]{path, notes.getPath()})
            upload.invoke(Robolectric.buildService(UploadAssignmentAttachmentService.class).create().get(),
                    new Intent().putExtra("file_path", p).putExtra("assignment_id", "0"));
        // Runs what the uploads posted to the main thread before the title is typed.
        ShadowLooper.idleMainLooper();

        ((TextView) screen.findViewById(R.id.txtAssignmentTitle)).setText("Map work");
        assertTrue(create.isEnabled());
        create.performClick();

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The screen must have queued a job for UploadAssignmentService and left two files, one
        // per attachment, in its static pendingFiles.
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> job.getService().getClassName().equals(UploadAssignmentService.class.getName())));
        assertEquals(2, UploadAssignmentService.pendingFiles.size());

        // The job the screen queued, run as JobIntentService runs it.
        Intent work = new Intent().putExtra("com.brasaren.language:EXTRA_ASSIGNMENT_TITLE", "Map work");
        // The queued job's work is run directly, with the title extra it would carry.
        Robolectric.buildService(UploadAssignmentService.class).create().get().onHandleWork(work);
        ShadowLooper.idleMainLooper();

        JsonObject stored = created("Map work");
        assertEquals("11", stored.get("Teacher_ID").getAsString());
        JsonObject attached = stored.getAsJsonArray("Teacher_Files").get(0).getAsJsonObject();
        assertEquals("image", attached.get("File_type").getAsString());
        // The URL must end in the image's file name, with exactly one path segment between the
        // user folder and it.
        assertTrue(attached.get("File_Path").getAsString().matches("http://files\\.example/jdoe/[^/]+/" + new File(path).getName()));
        // The files keep the upload order: the image at index 0, the pdf at index 1.
        assertEquals("pdf", stored.getAsJsonArray("Teacher_Files").get(1).getAsJsonObject().get("File_type").getAsString());
        assertEquals("New Assignment Created", ShadowToast.getTextOfLatestToast());
        // A successful create closes the screen.
        assertTrue(screen.isFinishing());
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void takePhotoAsksForTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(app, server, 11);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        TeacherContentActivity screen = Robolectric.buildActivity(TeacherContentActivity.class).setup().get();
        screen.findViewById(R.id.imgBtnImageChooser).performClick();
        chooserOption(0).performClick(); // "Take photo"
        // 49 is the request code the screen uses for its camera permission request.
        assertEquals(49, Shadows.shadowOf(screen).getLastRequestedPermission().requestCode); // the camera's request
    }

    @Test
    public void createFailsWithoutTitleOnServer() {
        Application app = RuntimeEnvironment.getApplication();
        com.brasaren.language.base.SignIn.asUser(app, server, 11);
        // pendingFiles is static and still holds the previous test's files unless cleared.
        UploadAssignmentService.pendingFiles.clear();
        java.util.List<Intent> seen = new java.util.ArrayList<>();
        // Registered on the manager freshly reset before this test, so only broadcasts sent during
        // this test reach seen.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { seen.add(i); }
        }, new android.content.IntentFilter("com.brasaren.language:BROADCAST_UPDATE_FILE"));
        // The intent carries no title extra.
        Robolectric.buildService(UploadAssignmentService.class).create().get().onHandleWork(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, seen.size());
        // One update broadcast with status 2; getIntExtra's default 0 would show the extra was
        // absent.
        assertEquals(2, seen.get(0).getIntExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 0));
    }
}
