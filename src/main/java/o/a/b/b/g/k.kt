/*
 * Java-callable static entry points for view, fragment, dialog, Rx, Calendar and system-service
 * helpers, grouped under a few overloaded names. @JvmStatic makes each one a static method, and
 * the argument types at the call site decide which helper runs. Most forward to app.util, while a
 * few call the platform or a library directly.
 */
package o.a.b.b.g

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.work.WorkManager
import app.util.applySchedulers
import app.util.colorOf
import app.util.contextOf
import app.util.day
import app.util.dimenPx
import app.util.exitFullScreen
import app.util.format
import app.util.glide
import app.util.hide
import app.util.hideSystemUI
import app.util.hour
import app.util.inflate
import app.util.isEmptyWithError
import app.util.isOnline
import app.util.minute
import app.util.month
import app.util.notificationService
import app.util.setDrawableTop
import app.util.setSpannedText
import app.util.show
import app.util.showDialog
import app.util.showError
import app.util.showSnackbar
import app.util.string
import app.util.textString
import app.util.toLiveData
import app.util.toast
import app.util.workManagerOf
import app.util.year
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.bumptech.glide.RequestManager
import core.rx.DisposableContainer
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The app's merged static helpers under their shrunk names; each delegates to app.util. */
@Suppress("ClassName")
object k {
    /**
     * The Observable, Single and Flowable overloads all turn the stream into LiveData and tie its
     * subscription to disposables.
     */
    @JvmStatic fun <T> a(source: Observable<T>, disposables: CompositeDisposable): LiveData<T> = source.toLiveData(disposables)
    @JvmStatic fun <T> a(source: Single<T>, disposables: CompositeDisposable): LiveData<T> = source.toLiveData(disposables)
    @JvmStatic fun <T> a(source: Flowable<T>, disposables: CompositeDisposable): LiveData<T> = source.toLiveData(disposables)
    /**
     * Unlike the LiveData forms, this one returns the Single itself with schedulers applied,
     * registered with container.
     */
    @JvmStatic fun <T> a(source: Single<T>, container: DisposableContainer): Single<T> = source.applySchedulers(container)
    /**
     * Adding the subscription to the composite means clearing or disposing the composite also ends
     * it.
     */
    @JvmStatic fun a(disposable: Disposable, disposables: CompositeDisposable) { disposable.addTo(disposables) }
    /**
     * clear disposes the presenter's subscriptions but leaves the composite usable for new ones.
     */
    @JvmStatic fun a(presenter: app.base.ContentPresenter) = presenter.getDisposables().clear()
    @JvmStatic fun a(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)
    @JvmStatic fun a(view: TextView, text: CharSequence?) = view.setSpannedText(text)
    /**
     * Int-taking overloads differ only in the first argument's declared type: a TextView gets an
     * error, any other View gets a snackbar, and an ImageView gets an image resource.
     */
    @JvmStatic fun a(view: TextView, @StringRes error: Int) = view.showError(error)
    @JvmStatic fun a(view: View, @StringRes message: Int) = view.showSnackbar(message)
    @JvmStatic fun a(view: ImageView, @DrawableRes image: Int) = view.setImageResource(image)
    /**
     * With a String this shows a toast, but an int here resolves to colorOf below, so a
     * string-resource toast goes through e instead.
     */
    @JvmStatic fun a(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun a(fragment: Fragment, @ColorRes color: Int): Int = fragment.colorOf(color)
    @JvmStatic fun a(view: TextView): String = view.textString()
    @JvmStatic fun a(calendar: Calendar): Int = calendar.day
    @JvmStatic fun a(view: View): Context = contextOf(view)
    /**
     * Creates a new StatusBroadcast for the context on every call.
     */
    @JvmStatic fun a(context: Context) = com.app.language.core.status.StatusBroadcast(context)
    @JvmStatic fun a(activity: FragmentActivity): RequestManager = activity.glide()
    @JvmStatic @JvmOverloads fun a(dialog: DialogFragment, activity: FragmentActivity, tag: String? = null) = dialog.showDialog(activity, tag)
    @JvmStatic fun a(dialog: DialogFragment, activity: FragmentActivity, tag: String?, @Suppress("UNUSED_PARAMETER") mask: Int) = dialog.showDialog(activity, tag)
    /**
     * A null locale falls back to the device default.
     */
    @JvmStatic fun a(date: Date, pattern: String, locale: Locale?, @Suppress("UNUSED_PARAMETER") mask: Int): String =
        date.format(pattern, locale ?: Locale.getDefault())

    /**
     * b hides a view, while g and h below both show one.
     */
    @JvmStatic fun b(view: View) = view.hide()
    @JvmStatic fun b(fragment: Fragment, @DimenRes dimen: Int): Int = fragment.dimenPx(dimen)
    @JvmStatic fun b(fragment: Fragment) = fragment.exitFullScreen()
    @JvmStatic fun b(calendar: Calendar): Int = calendar.hour
    @JvmStatic fun b(dialog: MaterialDialog): EditText = dialog.getInputField()
    /**
     * apply updates the preferences in memory at once and writes them to disk in the background.
     */
    @JvmStatic fun b(manager: com.brasaren.language.ui.profile.SessionManager, file: String, key: String, value: String) = manager.preferences(file).edit().putString(key, value).apply()

    @JvmStatic fun c(view: TextView, @DrawableRes icon: Int) = view.setDrawableTop(icon)
    @JvmStatic fun c(calendar: Calendar): Int = calendar.minute
    @JvmStatic fun c(fragment: Fragment): RequestManager = fragment.glide()
    @JvmStatic fun c(activity: FragmentActivity) = activity.hideSystemUI()
    /**
     * Inflates with no parent, so the layout params of the layout root are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun c(fragment: Fragment, @LayoutRes layout: Int): View? = fragment.layoutInflater.inflate(layout, null)

    @JvmStatic fun d(fragment: Fragment, @StringRes id: Int): String = fragment.string(id)
    @JvmStatic fun d(context: Context, @StringRes id: Int): String = context.string(id)
    @JvmStatic fun d(view: TextView, @StringRes error: Int): Boolean = view.isEmptyWithError(error)
    /**
     * Calendar months are zero-based, so December returns 11. a, b, c and e give the day of month,
     * the 24-hour hour, the minute and the year.
     */
    @JvmStatic fun d(calendar: Calendar): Int = calendar.month

    @JvmStatic fun e(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    @JvmStatic fun e(calendar: Calendar): Int = calendar.year
    @JvmStatic fun e(context: Context): NotificationManager = context.notificationService()

    @JvmStatic fun g(view: View) = view.show()
    @JvmStatic fun h(view: View) = view.show()
    @JvmStatic fun h(context: Context): WorkManager = context.workManagerOf()
    @JvmStatic fun i(context: Context?): Boolean = context.isOnline()
}
