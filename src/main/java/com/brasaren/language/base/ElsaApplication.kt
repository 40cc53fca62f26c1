/*
 * Holds the app-wide AppComponent, which is created on first use. It hands out a new download
 * manager on every call. It also starts WorkManager itself, with a default configuration, after
 * the parent's setup has run.
 */
package com.brasaren.language.base

import app.main.MainApplication

/** The app's Application (manifest android:name); MainApplication starts Koin. */
open class ElsaApplication : MainApplication(), androidx.work.Configuration.Provider {
    val appComponent by lazy { AppComponent(this) }

    /** Called by DashboardViewModel; everything is set up in onCreate already. */
    fun initialize() {}

    fun getDownloadManager() = com.brasaren.language.ui.downloads.ContentDownloadManager(this)

    /** WorkManager starts with the app (the build merges no library manifest, so no start-up provider does it). */
    override fun onCreate() {
        super.onCreate()
        androidx.work.WorkManager.initialize(this, workManagerConfiguration)
    }

    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()
}
