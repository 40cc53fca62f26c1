/*
 * Builds an intent by class name with the pairs as extras, e.g. screenIntent("x.Y", "id" to 5)
 * targets x.Y with extra id = 5.
 */
package com.brasaren.language.ui.dashboard

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

/*
 * The dashboard opens the screens of every area. Those whose area issue has not brought them into
 * the build yet are named by class; once a screen is compiled, its call goes back to the class.
 */
internal fun Context.screenIntent(className: String, vararg params: Pair<String, Any?>): Intent =
    Intent().setClassName(this, className).putExtras(bundleOf(*params))

/**
 * Starts the intent built above, with the same pairs.
 */
internal fun Context.startScreen(className: String, vararg params: Pair<String, Any?>) =
    startActivity(screenIntent(className, *params))
