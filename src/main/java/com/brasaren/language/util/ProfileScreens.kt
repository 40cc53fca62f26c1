/*
 * Extension helpers for profile screens: typed reads from ProfileManager's stored preferences,
 * access to and reset of the shared AppController flags, signing out, and two list dialogs. The
 * board dialog passes the chosen board to the Fragment's BoardClassSelector.showClassPicker.
 * showPickers passes a chosen class, with its board, to updateSchoolClass.
 */
package com.brasaren.language.util

import android.app.Activity
import androidx.fragment.app.Fragment
import app.register.select.FilterOptions
import app.session.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.profile.ProfileManager
import com.brasaren.language.ui.register.select.BoardClassSelector

/** A stored value of [file], as the type of [default] when it was saved as text. */
fun ProfileManager.getValue(file: String, key: String, default: Any): Any {
    // Example: with default 0, a stored "12" gives 12 and a stored "abc" gives 0. With default "",
    // a stored Int 5 gives "5". Any other default returns the stored object untouched, whatever
    // its type.
    val value = preferences(file).all[key] ?: return default
    return when (default) {
        is Int -> value.toString().toIntOrNull() ?: default
        is String -> value.toString()
        else -> value
    }
}

/** The app-wide flags of open screens. */
fun Activity.application(): AppController = appController(this)

/** Drops the open screens' change flags. */
fun AppController.clearAppData() {
    // Both flags go to false, and State runs onChanged only for true, so nothing else is
    // triggered.
    getSubscriptionState().setChanged(false)
    getProfileState().setChanged(false)
}

/** Signs the user out of this device: the session store is emptied. */
fun Activity.clearSession() = SessionUtils.clear(this)

/** Asks for a board, then a class of it ([BoardClassSelector.showClassPicker]). */
fun <T> T.showBoardPicker() where T : Fragment, T : BoardClassSelector {
    MaterialDialog(requireContext()).show {
        title(R.string.dialog_title_select_board)
        // The picked CharSequence is turned into a String before it is handed on as the board key.
        listItems(items = FilterOptions.getBoards()) { _, _, board -> showClassPicker(board.toString()) }
    }
}

/** Asks for a class of [board]; the choice goes to [BoardClassSelector.updateSchoolClass]. */
fun <T> T.showPickers(board: String) where T : Fragment, T : BoardClassSelector {
    MaterialDialog(requireContext()).show {
        title(R.string.dialog_title_select_class)
        listItems(items = FilterOptions.getClasses(board)) { _, _, whichClass -> updateSchoolClass(board, whichClass.toString()) }
    }
}
