/*
 * Keeps one shared pair of change flags, subscription and profile, that screens set and poll to
 * learn that another screen changed something. The instance is cached in the companion's current
 * field and reused while it belongs to the same Application. release() empties that cache. Setting
 * a flag to true runs the flag's callback, while setting it to false only resets it. The file also
 * holds string preference helpers and an app restart.
 */
package com.brasaren.language.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.brasaren.language.ui.profile.SessionManager

/** Flags telling open screens that the subscription or the profile changed on another screen. */
class AppController(internal val application: Application) {
    /** [onChanged] runs each time the flag is set. */
    class State(private val onChanged: () -> Unit = {}) {
        private var changed = false
        fun isChanged(): Boolean = changed
        // Only a true value fires onChanged, so clearing a flag never reaches the subscription
        // store.
        fun setChanged(changed: Boolean) {
            this.changed = changed
            if (changed) onChanged()
        }

        fun setUpdated(updated: Boolean) = setChanged(updated)
    }

    // A changed subscription makes the plan store ask the server again.
    private val subscriptionState = State { app.util.ViewUtils.getAppComponent(application).getSubscriptionStore().setSubscribed(true) }
    private val profileState = State()

    fun getSubscriptionState(): State = subscriptionState
    fun getProfileState(): State = profileState
    fun profile(): State = profileState
    fun appState(): AppController = this
    fun setProfileChanged(changed: Boolean) = profileState.setChanged(changed)
    fun resetSession() = release()

    /** Drops the flags; the next [appController] call starts with fresh ones. */
    fun release() {
        // The identity check stops an older instance from clearing a newer one that replaced it
        // for a different Application.
        if (current === this) current = null
    }

    internal companion object {
        var current: AppController? = null
    }
}

fun appController(context: Context): AppController =
    AppController.current?.takeIf { it.application === context.applicationContext }
        ?: AppController(context.applicationContext as Application).also { AppController.current = it }

/**
 * all[key] returns whatever type was stored, so an Int or Boolean comes back as its text; an
 * absent key gives default.
 */
fun getPreference(context: Context, file: String, key: String, default: String): String =
    context.getSharedPreferences(file, Context.MODE_PRIVATE).all[key]?.toString() ?: default

/**
 * A null value becomes putString(key, null), which SharedPreferences treats as removing the key;
 * apply writes to disk asynchronously.
 */
fun putPreference(context: Context, file: String, key: String, value: Any?) =
    context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value?.toString()).apply()

fun readPreference(sessionManager: SessionManager, file: String, key: String, default: String): String =
    sessionManager.preferences(file).all[key]?.toString() ?: default

/** Starts the app again from its launcher screen, closing every open screen. */
fun Activity.restartApplication() {
    // If the package has no launcher activity, nothing restarts and the current screens stay open.
    val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    finishAffinity()
}
