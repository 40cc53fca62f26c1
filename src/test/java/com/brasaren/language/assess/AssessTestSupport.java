package com.brasaren.language.assess;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.session.SessionUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** Shared by the area's tests: the server stand-in, a signed-in user, synchronous Rx, view lookups. */
public abstract class AssessTestSupport {
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(StubServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpSession() {
        app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        signIn(12, "S1");
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    protected void signIn(int userId, String role) {
        SessionUtils.Companion.put(app, SessionUtils.KEY_USER_ID, userId);
        SessionUtils.Companion.put(app, SessionUtils.KEY_USER_ROLE, role);
    }

    /** Runs the main looper until [done] holds (background work posts back to it). */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static List<TextView> textViews(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) found.add((TextView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(textViews(((ViewGroup) root).getChildAt(i), text));
        return found;
    }

    protected static TextView textView(View root, String text) {
        List<TextView> found = textViews(root, text);
        if (found.isEmpty()) throw new AssertionError("no view with text " + text);
        return found.get(0);
    }
}
