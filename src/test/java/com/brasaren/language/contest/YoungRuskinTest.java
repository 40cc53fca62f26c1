/*
 * Robolectric tests for a writing and video contest: its hub, the video gallery with its locked
 * rows, the upload of a story or camera photos, and the results leaderboard. openFromHub launches
 * the hub, clicks a row by its label and returns the intent that click started, which the tests
 * then launch themselves. Upload work is not left to the system. The story test calls the upload
 * service's onHandleWork by reflection, and the photo test uses the KeptJobWork shadow to capture
 * the queued job items and read their file path.
 */
package com.brasaren.language.contest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.contest.gallery.ImageSelection;
import com.brasaren.language.R;
import com.brasaren.language.ui.contest.young_ruskin.RuskinVideoGalleryActivity;
import com.brasaren.language.ui.contest.young_ruskin.UploadFileActivity;
import com.brasaren.language.ui.contest.young_ruskin.YoungRuskinBondActivity;
import com.brasaren.language.ui.contest.young_ruskin.result.YRBLeaderBoardActivity;
import com.brasaren.language.ui.upload.service.UploadUpdateService;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Young Ruskin Bond contest: its hub, video gallery, entry upload and results. */
@RunWith(RobolectricTestRunner.class)
public class YoungRuskinTest extends ContestTestSupport {

    @Before
    public void clearContest() {
        // Only the contest's own tables are emptied before each test.
        for (String t : new String[]{"yrbGallery", "yrbEntries", "yrbLeaderBoard"}) server.store.table(t).clear();
    }

    private Intent openFromHub(String row) {
        // The hub is launched for contest id "7" each time, and the clicked row's text picks the
        // destination.
        Activity hub = launch(YoungRuskinBondActivity.class, YoungRuskinBondActivity.Companion.createIntent(app, "7"));
        find(hub, row).performClick();
        // Returns null when the click started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static JsonObject video(String name, String description) {
        JsonObject v = new JsonObject();
        // Each gallery row holds a base URL on the test server, a name, an mp4 extension and a
        // description.
        v.addProperty("baseUrl", server.url() + "/files/gallery/");
        v.addProperty("name", name);
        v.addProperty("extension", "mp4");
        // Gson's addProperty stores a null description as JSON null, which the second video uses
        // for a missing description.
        v.addProperty("description", description);
        return v;
    }

    @Test
    public void galleryListsThePlaysAndLocksAllButTheFirstWithoutThePlan() throws Exception {
        server.store.insert("yrbGallery", video("The Blue Umbrella", "Binya and her umbrella"));
        server.store.insert("yrbGallery", video("Rusty", null));
        Intent next = openFromHub("Video gallery");
        assertEquals(RuskinVideoGalleryActivity.class.getName(), next.getComponent().getClassName());
        Activity gallery = launch(RuskinVideoGalleryActivity.class, next);
        RecyclerView list = gallery.findViewById(R.id.videoGalleryList);
        // The adapter is set asynchronously, so both the null check and the count are polled.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        TextView first = row(list, 0).findViewById(R.id.lblGalleryItemName);
        TextView second = row(list, 1).findViewById(R.id.lblGalleryItemName);
        assertEquals("1. The Blue Umbrella", first.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable: the first row has none,
        // while the second carries one, marking it locked.
        assertNull(first.getCompoundDrawables()[2]);
        assertNotNull(second.getCompoundDrawables()[2]);
        PlayerView player = gallery.findViewById(R.id.galleryVideoPlayer);
        // The gallery attaches a player and sets it to play without any row being clicked.
        assertNotNull(player.getPlayer());
        assertTrue(player.getPlayer().getPlayWhenReady());

        // Tapping the locked row shows the subscription toast.
        row(list, 1).performClick();
        assertEquals("Subscribe to view all content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoryIsUploadedAndSavedAsTheEntry() throws Exception {
        Intent next = openFromHub("Write a story");
        // The hub tells the upload screen which form to show through the action extra.
        assertEquals("Write", next.getStringExtra("action"));
        // Storage permission is granted before launch so saving the story can write to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity upload = launch(UploadFileActivity.class, next);
        ((EditText) upload.findViewById(R.id.txtInput)).setText("A girl swapped her leopard-claw pendant for a blue umbrella");
        upload.findViewById(R.id.bt_saveStory).performClick();

        // The story is written to a myELSA folder in external storage under a fixed file name.
        File story = new File(new File(Environment.getExternalStorageDirectory(), "myELSA"), "myELSA_story.txt");
        assertTrue(story.exists());
        // The upload job the screen queued, run as JobIntentService runs it.
        Method work = UploadUpdateService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(UploadUpdateService.class).create().get(),
                new Intent().putExtra("com.brasaren.language:EXTRA_FILE_PATH", story.getPath()));
        idleUntil(upload::isFinishing);

        JsonObject entry = server.store.list("yrbEntries").get(0).getAsJsonObject();
        assertEquals("12", entry.get("userId").getAsString());
        // The entry records user 12, the type Text and a file address ending in the story's file
        // name.
        assertEquals("Text", entry.get("fileType").getAsString());
        assertTrue(entry.get("fileUrl").getAsString().endsWith("myELSA_story.txt"));
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
    }

    /** Two camera shots, the second taken back: the first alone is uploaded. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.brasaren.language.base.KeptJobWork.class)
    public void aPhotoTakenBackIsNotUploaded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it first saw in a static cache; this test's storage is its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // An activity answering ACTION_IMAGE_CAPTURE in the default category is registered so the
        // screen's capture intent resolves to it.
        android.content.ComponentName camera = new android.content.ComponentName("camera.app", "camera.app.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        androidx.fragment.app.FragmentActivity upload = (androidx.fragment.app.FragmentActivity) launch(UploadFileActivity.class, openFromHub("Upload photos"));
        // The first fragment is the upload page that receives the capture result.
        androidx.fragment.app.Fragment page = upload.getSupportFragmentManager().getFragments().get(0);
        for (int shot = 0; shot < 2; shot++) {
            // The first shot uses the source dialog already open after launch, and later shots
            // reopen it through the change-photo button.
            if (shot > 0) upload.findViewById(R.id.bt_ChangePhoto).performClick();
            com.afollestad.materialdialogs.MaterialDialog sources = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            row(com.afollestad.materialdialogs.list.DialogListExtKt.getRecyclerView(sources), 1).performClick(); // "Camera"
            // The capture intent's EXTRA_OUTPUT address names the file; the test writes a small
            // JPEG under the app's Pictures folder with that last path segment, in place of a
            // camera.
            android.net.Uri out = shadowOf(upload).getNextStartedActivityForResult().intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (java.io.FileOutputStream photo = new java.io.FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
            }
            // The result goes straight to the fragment with no data intent, because the picture
            // already sits at the output address.
            page.onActivityResult(1001, Activity.RESULT_OK, null);
        }
        // The first photo's path is read before the second is taken back.
        String first = ImageSelection.INSTANCE.getPaths().get(0);
        // Tapping the second thumbnail takes that photo back.
        row(upload.findViewById(R.id.recycler_image), 1).performClick();
        upload.findViewById(R.id.bt_saveImage).performClick();
        java.util.List<android.app.job.JobWorkItem> queued = com.brasaren.language.base.KeptJobWork.items;
        // KeptJobWork keeps the queued job items; the last one must carry the first photo's path.
        assertEquals(first, queued.get(queued.size() - 1).getIntent().getStringExtra("com.brasaren.language:EXTRA_FILE_PATH"));
    }

    @Test
    public void anEmptyStoryIsNotUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity upload = launch(UploadFileActivity.class, openFromHub("Write a story"));
        // Saving with an empty box must be refused with the length hint.
        upload.findViewById(R.id.bt_saveStory).performClick();
        assertEquals("please write a story with in 200 words", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardShowsTheRanking() throws Exception {
        JsonObject first = new JsonObject();
        first.addProperty("rank", 1);
        first.addProperty("name", "Asha");
        first.addProperty("points", 90);
        server.store.insert("yrbLeaderBoard", first);
        Activity board = launch(YRBLeaderBoardActivity.class, new Intent(app, YRBLeaderBoardActivity.class));
        idleUntil(() -> find(board, "Asha") != null);
        // The row joins rank, name and points.
        assertNotNull(find(board, "1. Asha: 90 points"));
    }
}
