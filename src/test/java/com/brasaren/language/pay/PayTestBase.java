/*
 * Gives every payment test one test server per class and a clean app state per test. The server
 * starts on a free port before the first test and stops after the last. Each test points
 * ServerConfig at the server's URL, so requests made by the screens reach it. Rx io, computation
 * and main-thread schedulers are replaced by trampoline, so subscribed work runs inline on the
 * calling thread and its results are ready once idle() has drained the main looper.
 */
package com.brasaren.language.pay;

import android.app.Application;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.core.network.ServerConfig;
import app.subscription.SubscriptionRepository;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** Server stand-in on the app's port, Rx on the test thread, a signed-in user. */
public abstract class PayTestBase {
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose any free port, and url() is then used to reach it.
        server = new StubServer().start(0);
    }

    @AfterClass
    public static void stopServer() { server.stop(); }

    @Before
    public void setUpBase() {
        app = RuntimeEnvironment.getApplication();
        ServerConfig.INSTANCE.init(server.url() + "/");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Clears the repository singleton, so no instance built in an earlier test is reused.
        SubscriptionRepository.Companion.clearInstance();
        try { // the factory keeps the first test's Application
            // Setting the private static sInstance to null makes the next getInstance call build a
            // factory for the current Application. If the field cannot be found or set, the error
            // is rethrown as IllegalStateException so setup fails at once.
            java.lang.reflect.Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDownBase() {
        // The server outlives each test, so plans for both users the tests sign in as are revoked
        // and coupons are cleared.
        server.revokePlan("11");
        server.revokePlan("12");
        server.store.table("coupons").clear();
        // Restores the default Rx schedulers replaced in setUpBase.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    protected void signIn(int userId) {
        com.brasaren.language.base.SignIn.asUser(app, server, userId);
    }

    protected static void idle() { ShadowLooper.idleMainLooper(); }

    /** Lays out a list and returns its row at [position]. */
    protected static View row(RecyclerView list, int position) {
        // The exact 1080x1920 pass makes the list bind rows, and the looper is drained before the
        // lookup. A position that is not bound has no view holder, so reading itemView then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
