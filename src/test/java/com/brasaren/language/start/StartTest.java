/*
 * Checks the app's first screens in Robolectric against a local StubServer that the class starts
 * once and stops after all tests, so its store, and the users edited in it, carry over from one
 * test to the next. Before each test the view-model factory singleton is cleared, and RxJava's io
 * and main schedulers are routed to trampoline, so server calls and their callbacks finish inside
 * the click that starts them. The helpers sign a user in through that store, start an activity and
 * read the next intent it fired from the shadow application: splashTarget gives the splash route,
 * and tapTile gives what a dashboard tile opens.
 */
package com.brasaren.language.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import app.session.SessionUtils;
import com.brasaren.language.R;
import com.brasaren.language.base.DashboardTiles;
import com.brasaren.language.ui.dashboard.DashboardActivity;
import com.brasaren.language.ui.intro.IntroActivity;
import com.brasaren.language.ui.register.board.BoardActivity;
import com.brasaren.language.ui.splash.SplashScreenActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** The start of the app: splash routing, sign-up with OTP, the dashboard's tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StubServer server;
    private Application app;

    /** Starts the stand-in on the app's port, waiting while another run holds it. */
    public static StubServer startServer(StubServer stub) throws Exception {
        // Retries while the port is taken. i runs from 0 to 120, so there are up to 121 attempts
        // one second apart, roughly two minutes, before the BindException of the last one is
        // rethrown; any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            try {
                return stub.start(StubServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServer(new StubServer());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // the view-model factory keeps the first test's Application
        java.lang.reflect.Field f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // With the field null, the factory builds a new instance for the current Application the
        // next time one is asked for.
        f.set(null, null);
        // Trampoline runs each task on the calling thread as soon as it is scheduled, so work sent
        // to io and results posted to main are done before performClick returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Undoes the handlers so tests elsewhere in the same JVM keep the default schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void signIn(int userId, boolean onboarded) {
        // The flag is written into the server's stored record before signing in, replacing any
        // value an earlier call left for the same user.
        server.store.get("users", String.valueOf(userId)).addProperty("onboarded", onboarded);
        com.brasaren.language.base.SignIn.asUser(app, server, userId);
    }

    private String splashTarget() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Setup runs create, start and resume. Idling 1.5 seconds runs the main-thread tasks due
        // within that time, so a route posted with a longer delay has not fired yet and
        // getComponent fails on a null intent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity returns the oldest intent still queued and removes it from the
        // queue.
        return Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesEachUser() {
        // Before any sign-in in this test, the splash opens the intro screen.
        assertEquals(IntroActivity.class.getName(), splashTarget());
        signIn(11, false);
        assertEquals(DashboardActivity.class.getName(), splashTarget());
        signIn(12, true);
        assertEquals(DashboardActivity.class.getName(), splashTarget());
        // User 11 with onboarded false went to the dashboard, but user 12 with false goes to the
        // board screen, so the route depends on more of the stored user than this flag.
        signIn(12, false);
        assertEquals(BoardActivity.class.getName(), splashTarget());
    }

    @Test
    public void signUpRefusesEmptyNameThenSavesTheVerifiedSession() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With every field empty, the click sets an error on the first-name input.
        intro.findViewById(R.id.btnRegister).performClick();
        EditText firstName = intro.findViewById(R.id.firstName_input);
        assertEquals(intro.getString(R.string.err_no_first_name), String.valueOf(firstName.getError()));

        firstName.setText("Nia");
        ((EditText) intro.findViewById(R.id.lastName_input)).setText("New");
        ((EditText) intro.findViewById(R.id.mobile_input)).setText("abc");
        // With both names filled and a non-numeric mobile, the complaint comes as a toast instead
        // of a field error.
        intro.findViewById(R.id.btnRegister).performClick();
        assertEquals(intro.getString(R.string.err_invalid_mobile), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) intro.findViewById(R.id.mobile_input)).setText("9876543210");
        ((EditText) intro.findViewById(R.id.txt_address)).setText("1 Main Road, Pune");
        ((CheckBox) intro.findViewById(R.id.chkTermsOfUse)).setChecked(true);
        intro.findViewById(R.id.btnRegister).performClick();
        // Runs the tasks the registration posted to the main looper before the OTP step.
        ShadowLooper.idleMainLooper();

        ((TextView) intro.findViewById(R.id.otp_view)).setText("3210");
        intro.findViewById(R.id.btnVerifyOneTimePassword).performClick();
        ShadowLooper.idleMainLooper();

        // After verification the session is stored with role S1, the app restarts at the splash
        // screen, and the splash then sends this new user to the board screen.
        assertTrue(SessionUtils.Companion.isLoggedIn(app));
        assertEquals("S1", SessionUtils.Companion.getUserRole(app));
        assertEquals(SplashScreenActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BoardActivity.class.getName(), splashTarget());
    }

    private Intent tapTile(String title) {
        // DashboardTiles.of gives a map from tile title to tile view, and this picks the view for
        // the title asked for.
        View tile = DashboardTiles.of(Robolectric.buildActivity(DashboardActivity.class).setup().get(), title).get(title);
        // Empties the queue of started intents, including any from the dashboard's setup, so the
        // intent read after the click is the one the click started; if the click starts nothing,
        // the helper returns null.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) { }
        tile.performClick();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /** A parent's menu holds no tile of a teacher's screen (course, library, live classroom). */
    @Test
    public void parentsDashboardOffersNoTeachersTiles() {
        signIn(13, false);
        // Gathers every tile title on user 13's dashboard.
        java.util.Set<String> titles = DashboardTiles.of(Robolectric.buildActivity(DashboardActivity.class).setup().get(), "assignment").keySet();
        // The filter keeps only the three teacher titles, so an empty list means none of them is
        // offered, and a failure lists the ones that are.
        assertEquals(java.util.Collections.emptyList(), titles.stream().filter(java.util.Arrays.asList("course", "myLibrary", "myLive Classroom")::contains).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void dashboardTileOpensItsScreen() {
        signIn(11, false);
        // For user 11 the course tile is present and opens its own screen, unlike on user 13's
        // dashboard above.
        assertEquals("com.brasaren.language.ui.mycourse.CourseActivity", tapTile("course").getComponent().getClassName());
    }

    @Test
    public void planLockedTileOpensThePlanScreen() {
        signIn(11, false);
        // For user 11 the Manager tile opens the subscription plan screen instead, with
        // dashboard_id 22 passed as a string extra.
        Intent intent = tapTile("Manager");
        assertEquals("com.brasaren.language.ui.subscription.SubscriptionPlanActivity", intent.getComponent().getClassName());
        assertEquals("22", intent.getStringExtra("dashboard_id"));
    }

    @Test
    public void contestAndWalletTabsAndShareApp() {
        // Signs in without the signIn helper, so user 11's onboarded flag stays as the store holds
        // it, possibly false from a test that ran earlier in this class.
        com.brasaren.language.base.SignIn.asUser(app, server, 11);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        com.google.android.material.bottomnavigation.BottomNavigationView tabs = dashboard.findViewById(R.id.dashboardBottomNav);
        tabs.setSelectedItemId(R.id.bottom_nav_contest);
        // A fragment transaction committed by the tab change runs asynchronously; executing the
        // pending ones now lets findFragmentById see the fragment the tab shows.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof app.core.main.feature.contest.mycontest.MyContestFragment);
        tabs.setSelectedItemId(R.id.bottom_nav_wallet);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_container) instanceof app.transaction.list.WalletFragment2);

        // Drains earlier intents so that the next one read comes from the share item.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) { }
        ((com.google.android.material.navigation.NavigationView) dashboard.findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        // The activity is built with the intercepted intent so the referral screen receives the
        // extras the drawer passed.
        Activity share = Robolectric.buildActivity(com.brasaren.language.ui.referral.ReferralCodeActivity.class, next).setup().get();
        String code = ((TextView) share.findViewById(R.id.referralCode)).getText().toString();
        share.findViewById(R.id.btnShareReferral).performClick();
        // The share click starts a chooser, and the send intent carrying the text sits in the
        // chooser's EXTRA_INTENT.
        Intent sent = Shadows.shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the code shown on screen, so the message and the label
        // agree.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(", use referral code: " + code));
    }
}
