package com.brasaren.language.base

import app.main.MainApplication

/** The app's Application (manifest android:name); MainApplication starts Koin. */
open class ElsaApplication : MainApplication(), androidx.work.Configuration.Provider {
    val appComponent by lazy { AppComponent(this) }

    /** Called by DashboardViewModel; everything is set up in onCreate already. */
    fun initialize() {}

    fun getDownloadManager() = com.brasaren.language.ui.downloads.ContentDownloadManager(this)

    /** WorkManager starts on first use with this configuration (no start-up provider is declared). */
    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()
}
