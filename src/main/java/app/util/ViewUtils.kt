/*
 * A Java-facing facade. @JvmStatic makes every member a real static method, so Java calls
 * ViewUtils.show(view) without INSTANCE. Most members forward to the app.util extensions, often
 * several names to one action, so a behaviour changes in one place. A few reach further, to Glide,
 * ExoPlayer, material dialogs, RxBinding, the app database and the profile and register screens.
 * The object holds no state, so calls need no order beyond each helper's own Android rules.
 */
package app.util

import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.afollestad.materialdialogs.list.customListAdapter
import android.app.Activity
import com.brasaren.language.ui.profile.fillFrom
import com.brasaren.language.util.getValue
import com.brasaren.language.ui.register.select.showBoardPicker
import com.brasaren.language.ui.register.select.showClassPicker
import android.app.NotificationManager
import android.app.SearchManager
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.bumptech.glide.RequestManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import java.util.Calendar
import java.util.Date

/** The static-style view helpers, each delegating to the extension of the same behaviour. */
object ViewUtils {
    @JvmStatic fun show(view: View) = view.show()
    @JvmStatic fun hide(view: View) = view.hide()
    /**
     * gone and hideLayout both use GONE, not INVISIBLE, so the view frees its space.
     */
    @JvmStatic fun gone(view: View) = view.hide()
    @JvmStatic fun getCustomView(dialog: com.afollestad.materialdialogs.MaterialDialog): View? = dialog.getCustomView()
    @JvmStatic fun hideLayout(view: View) = view.hide()
    @JvmStatic fun showLayout(view: View) = view.show()
    /**
     * Takes a raw View constant such as View.GONE or View.INVISIBLE.
     */
    @JvmStatic fun setVisibility(view: View, visibility: Int) { view.visibility = visibility }
    @JvmStatic fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)

    @JvmStatic fun context(view: View): Context = contextOf(view)
    @JvmStatic fun getContext(view: View): Context = contextOf(view)

    /**
     * Fragment toasts are silent when the fragment has no context; all of them use
     * Toast.LENGTH_SHORT.
     */
    @JvmStatic fun showToast(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun showToast(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    @JvmStatic fun showToast(context: Context, message: String) = context.toast(message)
    @JvmStatic fun showToast(context: Context, @StringRes message: Int) = context.toast(message)
    @JvmStatic fun showToastRes(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    @JvmStatic fun postEvent(event: Any) = common.extensions.postEvent(event)
    @JvmStatic fun showTextToast(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun toastText(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun toast(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun toast(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    /**
     * On a Fragment, showMessage toasts, while showInfo and the snackbar forms show a Snackbar on
     * the given view.
     */
    @JvmStatic fun showMessage(fragment: Fragment, message: String) = fragment.toast(message)
    @JvmStatic fun showMessage(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    @JvmStatic fun showMessageRes(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
    /**
     * Snackbars need a view on screen and show for Snackbar.LENGTH_SHORT.
     */
    @JvmStatic fun showSnackbar(view: View, @StringRes message: Int) = view.showSnackbar(message)
    @JvmStatic fun snackbarRes(view: View, @StringRes message: Int) = view.showSnackbar(message)
    @JvmStatic fun snackbar(view: View, message: String) = view.showSnackbar(message)
    @JvmStatic fun showInfo(view: View, message: String) = view.showSnackbar(message)

    /**
     * All three run the same check: false for a null context or when no active network is
     * connected.
     */
    @JvmStatic fun isNetworkAvailable(context: Context?): Boolean = context.isOnline()
    @JvmStatic fun isConnected(context: Context?): Boolean = context.isOnline()
    @JvmStatic fun isOnline(context: Context?): Boolean = context.isOnline()

    @JvmStatic fun getText(view: TextView): String = view.textString()
    @JvmStatic fun text(view: TextView): String = view.textString()
    /**
     * An EditText is a TextView, so it shares textString.
     */
    @JvmStatic fun editTextString(view: EditText): String = view.textString()
    /**
     * Only checks and shows no error; validateNotEmpty and hasError also set the error when the
     * text is empty.
     */
    @JvmStatic fun isEmpty(view: TextView): Boolean = view.text.isNullOrEmpty()
    @JvmStatic fun validateNotEmpty(view: TextView, @StringRes error: Int): Boolean = view.isEmptyWithError(error)
    @JvmStatic fun showError(view: TextView, @StringRes error: Int) = view.showError(error)
    /**
     * Both assign the text as given, so spans in a CharSequence are kept.
     */
    @JvmStatic fun setText(view: TextView, text: CharSequence?) = view.setSpannedText(text)
    @JvmStatic fun setSpannedText(view: TextView, text: CharSequence?) = view.setSpannedText(text)
    @JvmStatic fun setHtmlText(view: TextView, html: String) = view.setHtml(html)
    @JvmStatic fun setIcon(view: TextView, @DrawableRes icon: Int) = view.setDrawableTop(icon)
    @JvmStatic fun setDrawableTop(view: TextView, @DrawableRes icon: Int) = view.setDrawableTop(icon)
    /**
     * The argument must be a colour resource id, not a colour value; it is resolved through
     * ContextCompat before use.
     */
    @JvmStatic fun setTextColor(view: TextView, @ColorRes color: Int) = view.setTextColor(view.context.colorOf(color))
    @JvmStatic fun setTextColorRes(view: TextView, @ColorRes color: Int) = view.setTextColor(view.context.colorOf(color))

    @JvmStatic fun getStringRes(fragment: Fragment, @StringRes id: Int): String = fragment.string(id)
    @JvmStatic fun getStringRes(context: Context, @StringRes id: Int): String = context.string(id)
    @JvmStatic fun getString(context: Context, @StringRes id: Int): String = context.string(id)
    @JvmStatic fun getColor(fragment: Fragment, @ColorRes id: Int): Int = fragment.colorOf(id)
    @JvmStatic fun getColor(context: Context, @ColorRes id: Int): Int = context.colorOf(id)
    @JvmStatic fun dimenPx(fragment: Fragment, @DimenRes id: Int): Int = fragment.dimenPx(id)
    @JvmStatic fun dimenPx(context: Context, @DimenRes id: Int): Int = context.dimenPx(id)
    /**
     * The current display width in pixels, which changes when the screen rotates.
     */
    @JvmStatic fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    /**
     * apply updates memory at once and writes the file in the background, with no result returned.
     */
    @JvmStatic fun saveStringPref(context: Context, file: String, key: String, value: String) =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply()

    @JvmStatic fun getYear(calendar: Calendar): Int = calendar.year
    /**
     * Follows Calendar.MONTH, so a human month number is this value plus 1.
     */
    @JvmStatic fun getMonth(calendar: Calendar): Int = calendar.month
    @JvmStatic fun getDay(calendar: Calendar): Int = calendar.day
    @JvmStatic fun getDayOfMonth(calendar: Calendar): Int = calendar.day
    /**
     * Formats in the default locale; a pattern such as "dd/MM/yyyy" gives two-digit day and month
     * and a four-digit year.
     */
    @JvmStatic fun formatDate(date: Date, format: String): String = date.format(format)
    @JvmStatic fun formatDate(calendar: Calendar, format: String): String = calendar.format(format)
    @JvmStatic fun getFormattedDate(date: Date, format: String): String = date.format(format)
    @JvmStatic fun getFormattedDate(calendar: Calendar, format: String): String = calendar.format(format)

    @JvmStatic fun hideKeyboard(context: Context?, view: View) = app.util.hideKeyboard(context, view)
    @JvmStatic fun showKeyboard(context: Context?, view: View) = app.util.showKeyboard(context, view)
    @JvmStatic fun enterFullScreen(fragment: Fragment) = fragment.enterFullScreen()
    @JvmStatic fun exitFullScreen(fragment: Fragment) = fragment.exitFullScreen()
    /**
     * Always hides the system bars, through hideSystemUI.
     */
    @JvmStatic fun updateSystemUi(activity: Activity) = activity.hideSystemUI()
    /**
     * Builds an ExoPlayer instance from the given renderers, track selector and load control; the
     * caller owns it and must release it.
     */
    @JvmStatic fun newPlayer(context: Context?, renderers: com.google.android.exoplayer2.RenderersFactory, trackSelector: com.google.android.exoplayer2.trackselection.TrackSelector?,
                             loadControl: com.google.android.exoplayer2.LoadControl) = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, renderers, trackSelector, loadControl)
    /**
     * Puts a RecyclerView adapter in the dialog's list area in place of plain list items.
     */
    @JvmStatic fun setListAdapter(dialog: com.afollestad.materialdialogs.MaterialDialog, adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>) =
        dialog.customListAdapter(adapter)
    /**
     * No tag is passed, so the dialog cannot later be found by tag.
     */
    @JvmStatic fun showDialogFragment(dialog: DialogFragment, activity: FragmentActivity) = dialog.showDialog(activity)

    @JvmStatic fun glide(context: Context): RequestManager = context.glide()
    /**
     * Unlike getElsaApplication, this cast throws ClassCastException when the application is not
     * an ElsaApplication.
     */
    @JvmStatic fun getAppComponent(context: Context) = (context.applicationContext as com.brasaren.language.base.ElsaApplication).appComponent
    @JvmStatic fun glideWith(fragment: Fragment): RequestManager = fragment.glide()
    @JvmStatic fun getImageRequest(fragment: Fragment): RequestManager = fragment.glide()
    @JvmStatic fun requestManager(context: Context): RequestManager = context.glide()
    @JvmStatic fun searchManager(context: Context): SearchManager = context.searchManagerOf()
    @JvmStatic fun notificationManager(context: Context): NotificationManager = context.notificationService()
    /**
     * Fetches AppDatabase through the application context, as getAppDatabase does.
     */
    @JvmStatic fun database(context: Context) = context.getAppDatabase()
    @JvmStatic fun getNotificationManager(context: Context): NotificationManager = context.notificationService()
    /**
     * Queries the content resolver for the uri's row. A null cursor or no row gives null, and a
     * row without DISPLAY_NAME throws IllegalArgumentException; use closes the cursor either way.
     */
    @JvmStatic fun getFileName(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) else null
        }

    /**
     * Reads the path through UriPathResolver's data-column lookup, with no selection or selection
     * arguments.
     */
    @JvmStatic fun getFilePath(context: Context, uri: Uri): String? = app.attachment.path.UriPathResolver().getDataColumn(context, uri, null, null)
    @JvmStatic fun addTo(disposable: Disposable, disposables: CompositeDisposable) { disposable.addTo(disposables) }
    /**
     * These three only move work to the container's io scheduler and results to its ui scheduler;
     * none of them subscribes.
     */
    @JvmStatic fun <T> applySchedulers(source: io.reactivex.Single<T>, container: core.rx.DisposableContainer): io.reactivex.Single<T> = source.applySchedulers(container)
    @JvmStatic fun <T> bindSingle(source: io.reactivex.Single<T>, container: core.rx.DisposableContainer): io.reactivex.Single<T> = source.applySchedulers(container)
    @JvmStatic fun <T> withSchedulers(source: Observable<T>, container: core.rx.DisposableContainer): Observable<T> = source.applySchedulers(container)
    /**
     * All three add the disposable to the composite, which then disposes it when cleared or
     * disposed.
     */
    @JvmStatic fun autoDispose(disposable: Disposable, disposables: CompositeDisposable) { disposable.addTo(disposables) }
    @JvmStatic fun addDisposable(disposable: Disposable, disposables: CompositeDisposable) { disposable.addTo(disposables) }
    /**
     * The same LiveData bridge as toLiveData; createOutcome is another name for it.
     */
    @JvmStatic fun <T> toLiveData(source: Observable<T>, disposables: CompositeDisposable): LiveData<T> = source.toLiveData(disposables)
    @JvmStatic fun <T> createOutcome(source: Observable<T>, disposables: CompositeDisposable): LiveData<T> = source.toLiveData(disposables)
    /**
     * Both pick the palette colour by the segment's index, so equal indexes give equal colours.
     */
    @JvmStatic fun colorFor(segment: app.curriculum.data.CurriculumProgress.Segment, palette: common.ui.theme.ColorPalette): Int = palette.color(segment.index)
    @JvmStatic fun segmentColor(segment: app.curriculum.data.CurriculumProgress.Segment, palette: common.ui.theme.ColorPalette): Int = palette.color(segment.index)
    @JvmStatic fun tint(progressBar: android.widget.ProgressBar, @ColorRes color: Int) = progressBar.applyTint(color)
    /**
     * Always posts, even from the main thread, so the action runs on a later pass of the main
     * looper and never inline.
     */
    @JvmStatic fun runOnMainThread(action: Runnable) { android.os.Handler(android.os.Looper.getMainLooper()).post(action) }
    /**
     * The screen must be both an Activity and a FilterOptions; showSelection opens the board
     * picker, and showBoard opens the class picker for the chosen board.
     */
    @JvmStatic fun <T> showSelection(screen: T) where T : Activity, T : app.register.select.FilterOptions = screen.showBoardPicker()
    @JvmStatic fun <T> showBoard(screen: T, board: String) where T : Activity, T : app.register.select.FilterOptions = screen.showClassPicker(board)
    /**
     * bindProfile and initFormData make the same call, filling the profile data from the manager.
     */
    @JvmStatic fun bindProfile(profile: com.brasaren.language.ui.profile.ProfileData, manager: com.brasaren.language.ui.profile.ProfileManager) = profile.fillFrom(manager)
    /**
     * res is the items array resource for a single-choice list, and selection receives the dialog,
     * the index and the text.
     */
    @JvmStatic fun showListDialog(dialog: com.afollestad.materialdialogs.MaterialDialog, res: Int, selection: (com.afollestad.materialdialogs.MaterialDialog, Int, CharSequence) -> Unit) =
        dialog.listItemsSingleChoice(res = res, selection = selection)
    /**
     * The Java function is wrapped in a Kotlin lambda. With waitForPositiveButton true, the choice
     * is reported when the positive button is pressed rather than on each tap.
     */
    @JvmStatic fun showMultiChoiceDialog(dialog: com.afollestad.materialdialogs.MaterialDialog, items: List<String>, waitForPositiveButton: Boolean, selection: Function3<com.afollestad.materialdialogs.MaterialDialog, IntArray, List<CharSequence>, Any?>) =
        dialog.listItemsMultiChoice(items = items, waitForPositiveButton = waitForPositiveButton) { d, i, l -> selection(d, i, l) }
    /**
     * apply writes in the background, and a null value removes the key from SharedPreferences.
     */
    @JvmStatic fun savePreference(manager: com.brasaren.language.ui.profile.ProfileManager, file: String, key: String, value: String?) =
        manager.preferences(file).edit().putString(key, value).apply()
    /**
     * Returns Any, so the caller casts the result.
     */
    @JvmStatic fun getPreference(manager: com.brasaren.language.ui.profile.ProfileManager, file: String, key: String, default: Any): Any =
        manager.getValue(file, key, default)
    @JvmStatic fun initFormData(profile: com.brasaren.language.ui.profile.ProfileData, manager: com.brasaren.language.ui.profile.ProfileManager) = profile.fillFrom(manager)
    /** Emits the field's text now and on every change. */
    @JvmStatic fun observeText(view: TextView, action: (String) -> Unit): Disposable =
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(view).map { it.toString() }.subscribe(action)
    /**
     * A non-null message shows the error under the field; clearError passes null to remove it.
     */
    @JvmStatic fun showError(layout: com.google.android.material.textfield.TextInputLayout, message: String) { layout.error = message }
    @JvmStatic fun clearError(layout: com.google.android.material.textfield.TextInputLayout) { layout.error = null }
    @JvmStatic fun errorMessage(fragment: Fragment, @StringRes id: Int): String = fragment.getString(id)
    /**
     * The same check as validateNotEmpty: true, with the error set, only for null or empty text.
     */
    @JvmStatic fun hasError(view: TextView, @StringRes error: Int): Boolean = view.isEmptyWithError(error)
}
