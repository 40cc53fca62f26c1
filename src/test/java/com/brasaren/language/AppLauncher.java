/*
 * Runs the app end to end under Robolectric and prints what a person would see. It starts the stub
 * server and, if the launcher.args property names a role, signs in first. It then builds the
 * package's launcher activity, prints its visible view tree and lets the main looper run past the
 * splash delay. After that it takes each activity the app asked to start, builds it, waits for
 * network answers and prints it. The server is stopped in a finally block, so a screen that throws
 * still frees the port.
 */
package com.brasaren.language;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.brasaren.language.ui.user.User;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/**
 * Starts the app for a person: the server stand-in, the Application, then the launcher activity under
 * Robolectric; lets the splash delay pass and prints each screen reached with its texts.
 * Run by `mvn test-compile exec:exec@launch [-Dlauncher.args=ROLE]` (excluded from `mvn test`); with a
 * role (teacher, student, parent) it first signs in as the stand-in's user of that role, through the
 * app's own OTP calls and session store.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // startServer is handed a fresh StubServer and returns the running one, and that returned
        // reference is the one stopped at the end.
        StubServer server = com.brasaren.language.start.StartTest.startServer(new StubServer());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String as = System.getProperty("launcher.args", "").trim();
            // Sign-in happens before the launch so the first screen finds a session already
            // stored; a blank property skips it.
            if (!as.isEmpty()) signIn(app, server, as);
            Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent only names the launcher class, so the class is loaded by name and
            // setup() takes it through create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
            print(activity);
            // 1600 ms of main-looper time lets delayed posts such as the splash timer run, and
            // that timer is what queues the next screen.
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            // getNextStartedActivity removes the intent it returns, so the loop ends once no
            // screen is queued. A screen started by one built here is queued too and gets visited
            // in the same loop.
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                // An intent with no component is meant for the system to resolve, so there is no
                // class to build here.
                if (next.getComponent() == null) {
                    System.out.println("== Asked the system: " + next.getAction());
                    continue;
                }
                String name = next.getComponent().getClassName();
                Class<? extends Activity> cls;
                try {
                    // A component whose class is not on the classpath is reported and skipped, so
                    // one missing screen does not end the run.
                    cls = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("== Screen not in this build yet: " + name);
                    continue;
                }
                Activity shown = Robolectric.buildActivity(cls, next).setup().get();
                settle();
                print(shown);
            }
        } finally {
            server.stop();
        }
    }

    /** Signs in as the stand-in's first user with the role, as the sign-up's OTP step does. */
    private static void signIn(Application app, StubServer server, String roleName) {
        // The role name is upper-cased before valueOf, so "teacher" maps to TEACHER. A name that
        // matches no constant throws from valueOf before asRole runs.
        if (!com.brasaren.language.base.SignIn.asRole(app, server, User.UserRole.valueOf(roleName.toUpperCase()).getId()))
            throw new IllegalArgumentException("the stand-in has no user with role " + roleName);
        System.out.println("== Signed in as " + roleName);
    }

    /** Lets network answers arrive and the main thread handle them. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms give background work about 1.5 s. The looper is idled after
        // each sleep so callbacks posted meanwhile run.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Prints a header with the class name and title, then the decor view tree starting at depth 1.
     */
    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), 1);
    }

    /**
     * Recurses depth-first; an invisible or gone view ends its whole subtree. Only views with a
     * resource id or non-empty text get a line, indented two spaces per depth, but their children
     * are still visited.
     */
    private static void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // Views without an id (id not above zero) are skipped, and ids with no resource entry
            // throw NotFoundException, which leaves id empty.
            if (view.getId() > 0) id = "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException ignored) {
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1);
        }
    }
}
