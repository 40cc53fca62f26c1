/*
 * Decides where the app goes after launch. When a logged-in user opens it from a notification
 * whose user_id matches the session user, it first sends a read receipt. onCreate then posts a 1.5
 * second delayed call to openNextScreen, and onDestroy cancels that call, so a splash that closes
 * early never navigates. openNextScreen picks the board, dashboard or intro screen, then finishes
 * this activity together with those below it in the task, so back does not return here.
 */
package com.brasaren.language.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import app.core.language.features.session.LoginUtils
import app.core.language.features.session.SessionUtils
import com.brasaren.language.ui.user.User.UserRole
import timber.log.Timber
import com.brasaren.language.ui.dashboard.DashboardActivity
import com.brasaren.language.ui.intro.IntroActivity
import com.brasaren.language.ui.notification.NotificationReadReceiptService
import com.brasaren.language.ui.register.board.BoardActivity
import org.jetbrains.anko.internals.AnkoInternals

class SplashScreenActivity : AppCompatActivity() {

    var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (LoginUtils.isLoggedIn(this)) {
            // The extra is null when the screen is not started from a push. The comparison then
            // fails and no receipt is sent.
            val userIdFromPush = intent.getStringExtra("user_id")
            val userId = SessionUtils.getUserId(this).toString()
            if (userId != userIdFromPush) {
                // Do nothing
            } else {
                val appSourceId = intent.getStringExtra("app_source_id")
                val notificationId = intent.getStringExtra("notification_id")

                // All three ids must be non-empty, or the receipt is skipped; the log line below
                // runs either way.
                if (!appSourceId.isNullOrEmpty() && !notificationId.isNullOrEmpty() && !userIdFromPush.isNullOrEmpty())
                    NotificationReadReceiptService.sendReadReceipt(this,appSourceId, notificationId, userIdFromPush)

                Timber.d("Notification [appSource: $appSourceId,notificationId:$notificationId,userId:$userIdFromPush]")
            }
        }

        // Handler() binds to the looper of the thread running onCreate, the main thread, so
        // openNextScreen runs on the UI thread after 1500 ms.
        handler = Handler()
        handler?.postDelayed({
            openNextScreen(this)
        }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so a destroyed splash never
        // starts the next screen.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    companion object {
        fun openNextScreen(activity: SplashScreenActivity) {
            if (LoginUtils.isLoggedIn(activity)) {
                // Students who need onboarding go to the board screen; every other
                // logged-in case goes to the dashboard.
                if (SessionUtils.getRole(activity) == UserRole.STUDENT.id && SessionUtils.needsOnboarding(activity)) {
                    AnkoInternals.internalStartActivity(activity, BoardActivity::class.java, arrayOf())

                } else {
                    // CLEAR_TOP removes activities above an existing dashboard, and SINGLE_TOP
                    // keeps that instance instead of recreating it.
                    val intent = AnkoInternals.createIntent(activity, DashboardActivity::class.java, arrayOf())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity.startActivity(intent)
                }
            } else {
                AnkoInternals.internalStartActivity(activity, IntroActivity::class.java, arrayOf())
            }

            // Runs after every branch, so whichever screen was started, the splash and the
            // activities below it in its task close.
            activity.finishAffinity()
        }
    }
}
