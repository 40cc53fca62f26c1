package com.brasaren.language.base

import app.main.MainApplication

/** The app's Application (manifest android:name); MainApplication starts Koin. */
open class ElsaApplication : MainApplication() {
    val appComponent by lazy { AppComponent(this) }

    /** Called by DashboardViewModel; everything is set up in onCreate already. */
    fun initialize() {}

    fun getDownloadManager() = com.brasaren.language.ui.downloads.ContentDownloadManager(this)
}
