/*
 * Sends Firebase Analytics events through one shared tracker, built from the first context given
 * to getInstance. logEvent records content plays under the video_session name, and
 * setCurrentScreen records a screen_view event. Both fetch the FirebaseAnalytics instance with the
 * tracker itself as the context.
 */
package app.attachment.analytics

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import app.content.model.ActivityItem
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Singleton that sends analytics events to Firebase.
 */
class AnalyticsTracker private constructor(context: Context) : ContextWrapper(context) {

    /**
     * The tag is the event name sent to Firebase; in this file only VIDEO_SESSION is sent.
     */
    enum class EventType(val tag: String) {
        DAILY_CONTEST("daily_contest"),
        ASSESSMENT("assessment"),
        VIDEO_SESSION("video_session"),
        MOCKTEST("mocktest")
    }

    /**
     * Logs a video session event for the given curriculum content to Firebase.
     */
    fun logEvent(activityName: String, contentItem: ActivityItem.ActivityContent) {
        val event = EventType.VIDEO_SESSION
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentItem.id)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentItem.name)
        // The activity name travels as the item variant, since the event name is fixed.
        bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, activityName)
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "curriculum")
        
        FirebaseAnalytics.getInstance(this).logEvent(event.tag, bundle)
    }

    /** Records which screen shows the content of [activityName]. */
    fun setCurrentScreen(activityName: String, screenClass: String) {
        val bundle = Bundle()
        bundle.putString("screen_name", activityName)
        bundle.putString("screen_class", screenClass)
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle)
    }

    companion object {
        private var instance: AnalyticsTracker? = null

        fun getInstance(context: Context): AnalyticsTracker {
            return instance ?: synchronized(AnalyticsTracker::class.java) {
                // The instance is checked again inside the lock so that two threads racing past
                // the first check build only one tracker. Contexts passed on later calls are
                // ignored.
                instance ?: AnalyticsTracker(context).also { instance = it }
            }
        }
    }
}
