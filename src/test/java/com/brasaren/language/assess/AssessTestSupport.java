/*
 * Base for this area's Robolectric tests. Each test class shares one StubServer on the default
 * port, and start is retried while another run holds that port. Before each test, the Rx io and
 * main-thread schedulers are swapped for trampoline so chains run on the calling thread, and user
 * 12 is signed in. Screens opened through launch are tracked and torn down after the test, then
 * the Rx hooks are reset. idleUntil waits for posted work, and textViews finds views by their
 * text.
 */
package com.brasaren.language.assess;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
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

/** Shared by the area's tests: the server stand-in, a signed-in user, synchronous Rx, view lookups. */
public abstract class AssessTestSupport {
    /**
     * Static so every test in a class uses one server; it is set in startServer and cleared in
     * stopServer.
     */
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer stub = new StubServer();
        // The loop ends as soon as start returns. Each BindException sleeps one second, so
        // attempts 0 to 120 (121 in all, about two minutes) run before the last failure is
        // rethrown.
        for (int i = 0; server == null; i++) {
            try {
                server = stub.start(StubServer.DEFAULT_PORT);
            } catch (java.net.BindException e) { // another run holds the port
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void setUpSession() {
        app = RuntimeEnvironment.getApplication();
        // Trampoline runs scheduled work immediately on the current thread, so network chains
        // finish synchronously. resetRx removes these hooks so later tests start clean.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Subclasses may call signIn again to replace this default user.
        signIn(12);
    }

    /**
     * JUnit makes a new instance per test, so this list starts empty for every test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the app does; it is closed after the test. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Idling runs what the screen posted during setup before the test looks at it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void resetRx() {
        // Pausing, stopping and destroying each screen releases its observers and receivers before
        // the next test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    protected void signIn(int userId) {
        com.brasaren.language.base.SignIn.asUser(app, server, userId);
    }

    /** Runs the main looper until [done] holds (background work posts back to it). */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 s, and returns quietly on timeout so the
        // caller's assertion reports the failure. A supplier that is never true waits the full
        // time. The final idle runs work posted after the last check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static List<TextView> textViews(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // contentEquals compares text content, so styled text matches too. An empty string matches
        // every TextView with empty text, which is how an empty EditText can be found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(textViews(((ViewGroup) root).getChildAt(i), text));
        return found;
    }

    /**
     * Returns the first match in depth-first order and throws AssertionError when there is none.
     */
    protected static TextView textView(View root, String text) {
        List<TextView> found = textViews(root, text);
        if (found.isEmpty()) throw new AssertionError("no view with text " + text);
        return found.get(0);
    }
}
