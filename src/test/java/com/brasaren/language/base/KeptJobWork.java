package com.brasaren.language.base;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

/** Keeps the work a JobIntentService hands the job scheduler (Robolectric's own shadow drops it), so a test can run it. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class KeptJobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    public static final List<JobWorkItem> items = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        items.add(work);
        return super.enqueue(job, work);
    }

    @Resetter
    public static void reset() {
        items.clear();
    }
}
