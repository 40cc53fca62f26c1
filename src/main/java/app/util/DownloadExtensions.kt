/*
 * Thin accessors. The ElsaApplication cast yields null rather than throwing when the application
 * is another type, and the database is fetched through the application context, so no Activity is
 * held.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import com.brasaren.language.base.ElsaApplication
import com.brasaren.language.ui.downloads.AppDatabase

fun Activity.getElsaApplication(): ElsaApplication? = application as? ElsaApplication

fun Context.getAppDatabase(): AppDatabase = AppDatabase.getInstance(applicationContext as Application)

fun app.downloads.DownloadContent.toActivityContent() = toActivityContent()

fun androidx.fragment.app.Fragment.textString(@androidx.annotation.StringRes id: Int): String = getString(id)
