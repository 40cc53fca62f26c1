package com.brasaren.language.base;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

/** Keeps the work a JobIntentService hands the job scheduler (Robolectric's own shadow drops it), so a test can run it. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class KeptJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /** Synchronized: the work is enqueued on the app's threads and read on the test's, so the item's intent must be handed over whole. */
    public static final List<JobWorkItem> items = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        items.add(work);
        return super.enqueue(job, work);
    }

    /** Runs the last kept work as JobIntentService does: [type]'s onHandleWork on a worker thread (Room refuses the main one). */
    public static void runLast(Class<? extends Service> type) throws Exception {
        Service service = Robolectric.buildService(type).create().get();
        Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Intent intent = items.get(items.size() - 1).getIntent();
        Exception[] failed = {null};
        Thread job = new Thread(() -> {
            try { work.invoke(service, intent); } catch (Exception e) { failed[0] = e; }
        });
        job.start();
        job.join();
        if (failed[0] != null) throw failed[0];
    }

    @Resetter
    public static void reset() {
        items.clear();
    }
}
