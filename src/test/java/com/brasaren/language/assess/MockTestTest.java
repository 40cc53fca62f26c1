/*
 * Drives the mock test screen for download 41 through three paths: answering a choice question and
 * attaching a file answer before submitting, attaching a file too large to upload, and opening
 * with no network. Each test opens the activity through open and finds the question pager inside
 * the fragment hosted in the assessment container. It then checks toasts, views and the rows the
 * test server stores under user id 12. The upload step runs the upload service's work method by
 * reflection on the test thread instead of waiting for a scheduled job.
 */
package com.brasaren.language.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import app.mocktest.intro.SwipeAssessmentFragment;
import com.brasaren.language.R;
import com.brasaren.language.mocktest.StudentMockAssessmentActivity;
import com.brasaren.language.ui.upload.service.UploadUpdateService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A student takes a mock test: choice and file answers, one submission (J18). */
@RunWith(RobolectricTestRunner.class)
public class MockTestTest extends AssessTestSupport {

    /**
     * Builds the launch intent with the downloadId extra, so every test here loads the same mock
     * test, 41.
     */
    private StudentMockAssessmentActivity open(String downloadId) {
        Intent intent = new Intent(app, StudentMockAssessmentActivity.class).putExtra("downloadId", downloadId);
        return launch(StudentMockAssessmentActivity.class, intent);
    }

    @Test
    public void studentAnswersChoiceAndFileQuestionsAndSubmits() throws Exception {
        StudentMockAssessmentActivity activity = open("41");
        SwipeAssessmentFragment fragment = (SwipeAssessmentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.assessment_container);
        ViewPager pager = fragment.requireView().findViewById(R.id.assessmentQuestionPager);
        // Clicking the option whose text is run answers the first question. Once the main looper
        // has run the posted work, the pager is expected to have moved to the second question by
        // itself.
        textView(pager, "run").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());

        // The attach button starts a picker for result. The answer file is written before the
        // result is delivered, so its bytes exist when the upload reads the path.
        textView(pager, app.getString(R.string.attach_answer)).performClick();
        File answer = new File(app.getCacheDir(), "answer.jpg");
        Files.write(answer.toPath(), new byte[]{1, 2, 3});
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The request code comes from the activity that the attach click started, so the result
        // below is routed back to the same registered launcher.
        int requestCode = shadow.getNextStartedActivityForResult().requestCode;
        // Hands back the cached file as a file URI with RESULT_OK, as a picker would.
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answer)));

        // the upload job runs as the job scheduler would run it
        UploadUpdateService service = Robolectric.buildService(UploadUpdateService.class).create().get();
        // onHandleWork is protected, so reflection reaches it. Here it runs on the test thread,
        // with the file path passed in the extra key below.
        Method work = UploadUpdateService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().putExtra("com.brasaren.language:EXTRA_FILE_PATH", answer.getPath()));
        ShadowLooper.idleMainLooper();
        // A toast with this text shows that the upload finished before submit is pressed.
        assertEquals("Successfully uploaded", ShadowToast.getTextOfLatestToast());

        // Submitting is expected to close the activity and store one submission for user 12. Its
        // items keep question order: first the choice answer with option 5, then the image answer,
        // whose URL ends in the user's folder and the file's name.
        activity.findViewById(R.id.assessmentSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        JsonObject submission = server.store.where("mockSubmissions", "userId", "12").get(0).getAsJsonObject();
        JsonArray items = submission.getAsJsonArray("items");
        assertEquals("c", submission.get("type").getAsString());
        assertEquals(5, items.get(0).getAsJsonObject().get("optionId").getAsInt());
        assertEquals("image", items.get(1).getAsJsonObject().get("answerType").getAsString());
        assertTrue(items.get(1).getAsJsonObject().get("fileUrl").getAsString().endsWith("/files/12/answer.jpg"));
    }

    @Test
    public void anOversizedFileLeavesTheQuestionsFree() throws Exception {
        StudentMockAssessmentActivity activity = open("41");
        SwipeAssessmentFragment fragment = (SwipeAssessmentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.assessment_container);
        ViewPager pager = fragment.requireView().findViewById(R.id.assessmentQuestionPager);
        // Jumps straight to the file question, index 1, without answering the first.
        pager.setCurrentItem(1);
        File big = new File(app.getCacheDir(), "big.jpg");
        // setLength makes a 6,000,000-byte file without writing any content. The test expects this
        // size to be over the upload limit.
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) { f.setLength(6_000_000); }
        // Starts the upload directly with a JPEG type and question id 2, skipping the picker.
        activity.uploadQuestionFile("image/jpeg", big.getPath(), "2");
        assertEquals("File size limit has been exceeded", ShadowToast.getTextOfLatestToast());
        // After the refusal, the progress bar is expected to be hidden again, not left spinning.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.assessmentProgressBar).getVisibility());
        // Moving back to question 0 proves that navigation still works after the refused upload.
        fragment.requireView().findViewById(R.id.assessmentPrevious).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void offlineStudentIsToldBeforeAnyLoad() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the activity is expected to warn before loading
        // anything, so no fragment is added to the container.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        StudentMockAssessmentActivity activity = open("41");
        assertEquals(app.getString(R.string.err_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.assessment_container));
        // submitting with nothing loaded sends nothing
        activity.findViewById(R.id.assessmentSubmit).performClick();
        // No submission row is expected for user 12 when nothing was loaded.
        assertEquals(0, server.store.where("mockSubmissions", "userId", "12").size());
    }
}
