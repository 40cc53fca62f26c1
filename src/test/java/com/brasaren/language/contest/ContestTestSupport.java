/*
 * Shared setup for the contest tests. One server runs per test class, and before each test the
 * base URL is set again, singletons are reset, the contest tables are emptied and user 12 is
 * signed in. Screens open through launch(), which records each controller so that closeScreens can
 * tear them down afterwards. The tests use idleUntil, find and row to poll and to look things up
 * on those screens.
 */
package com.brasaren.language.contest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;
import app.core.network.ServerConfig;
import app.lang.learning.feature.assessment.data.AssessmentActions;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** The contest tests' server stand-in, signed-in student, screen launcher and view lookups. */
public abstract class ContestTestSupport {
    /**
     * Static, so one server on one port serves every test in a class; subclasses reach its store
     * directly.
     */
    protected static StubServer server;
    protected Application app;
    /**
     * Belongs to each test instance, and JUnit builds a new instance for every test, so the list
     * always starts empty.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception { server = new StubServer().start(0); }

    @AfterClass
    public static void stopServer() { server.stop(); }

    @Before
    public void setUpContest() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The base URL is applied again for every test, ending in a slash so that relative paths
        // append to it.
        ServerConfig.INSTANCE.init(server.url() + "/");
        // Robolectric creates a new Application for each test, so these static singletons are
        // cleared to keep them from holding the previous test's application and its state.
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        clear(LocalBroadcastManager.class, "mInstance");
        // Only the two contest tables are emptied here; subclasses clear the tables their own
        // features use.
        server.store.table("contestResults").clear();
        server.store.table("studentAnswers").clear();
        AssessmentActions.INSTANCE.reset();
        com.brasaren.language.base.SignIn.asUser(app, server, 12);
    }

    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy, so its lifecycle-bound work ends
        // before the next test starts.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Nulls a private static field, where the first null passed to set stands for the missing
     * receiver of a static field. It throws if no field of that name exists.
     */
    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs the work the screen posted during setup before the caller looks at it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the main looper until [done] holds (replies come back on it). */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about ten seconds. On timeout it returns quietly, and
        // the caller's next assertion reports the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last pass runs anything posted by the step that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    protected static TextView find(View root, String text) {
        // Searches depth-first and matches by substring, so the first TextView in layout order
        // whose text contains the query wins; it returns null when none does.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    protected static TextView find(Activity screen, String text) { return find(screen.getWindow().getDecorView(), text); }

    /** Lays out a list and returns its row at [position]. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView that has never been measured binds no rows, so the list first gets a
        // fixed frame of 1080 by 1920 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // Only laid-out positions have holders, so a position beyond that frame gives null here
        // and then a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
