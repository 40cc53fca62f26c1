/*
 * Extension functions that show list dialogs for any activity that is also FilterOptions. They
 * chain the board choice to the class choice through its callbacks.
 */
package com.brasaren.language.ui.register.select

import android.app.Activity
import app.register.select.FilterOptions
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R

/** Asks for a board; the choice goes to [FilterOptions.openBoardLink]. */
fun <T> T.showBoardPicker() where T : Activity, T : FilterOptions {
    MaterialDialog(this).show {
        title(R.string.dialog_title_select_board)
        // The picked item arrives as a CharSequence and is turned into a String before the
        // callback.
        listItems(items = FilterOptions.getBoards()) { _, _, board -> openBoardLink(board.toString()) }
    }
}

/** Asks for a class of [board]; the choice goes to [FilterOptions.openClassBoard]. */
fun <T> T.showClassPicker(board: String) where T : Activity, T : FilterOptions {
    MaterialDialog(this).show {
        title(R.string.dialog_title_select_class)
        listItems(items = FilterOptions.getClasses(board)) { _, _, whichClass -> openClassBoard(board, whichClass.toString()) }
    }
}
