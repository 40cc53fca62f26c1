/*
 * Helpers the assignment tests call in a fixed order. startServer runs once per class, setUp and
 * tearDown bracket each test, and signIn comes before a screen is built; choose, laidOut and json
 * are used while driving it. setUp turns RxJava's io and main-thread schedulers into trampolines,
 * so network calls and their results run synchronously on the test thread once the main looper is
 * idled.
 */
package app.assignment;

import android.app.Application;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** Server stand-in, session and dialog helpers for the assignment tests. */
final class AssignmentTestSupport {
    private AssignmentTestSupport() { }

    static StubServer startServer() throws Exception {
        StubServer stub = new StubServer();
        // Retries the bind once a second; the BindException is rethrown on the 121st failure (i ==
        // 120), so a busy port is waited on for about two minutes before the class fails.
        for (int i = 0; ; i++) {
            try {
                return stub.start(StubServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    static Application setUp() {
        try { // LocalBroadcastManager is a static singleton: earlier tests' screens stay registered for the upload results
            java.lang.reflect.Field f = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            // Nulling the static field makes the next getInstance build a new manager with no
            // receivers left from earlier tests.
            f.set(null, null);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        AssignmentRepositoryProvider.INSTANCE.setInstance(null);
        return RuntimeEnvironment.getApplication();
    }

    static void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    static void signIn(Application app, StubServer server, int userId) {
        com.brasaren.language.base.SignIn.asUser(app, server, userId);
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Checks the item at [index] of the showing single-choice dialog and presses its positive button. */
    static void choose(int index) {
        // Only the most recently shown dialog is answered, so the caller must have just opened the
        // dialog it means to answer.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogSingleChoiceExtKt.checkItem(dialog, index);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        // Idling afterwards lets the selection callback's posted work and the synchronous Rx
        // results reach the views before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Exact 1080x1920 specs followed by layout make the RecyclerView create and bind its
        // visible rows, which it does not do on its own in a test without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
