/*
 * Callbacks for a two-step choice of board, then class. This file also gives the package
 * ProfileViewModel as BoardViewModel.
 */
package com.brasaren.language.ui.register.select

/** A screen where a teacher picks a board, then a class of it, for the profile. */
interface BoardClassSelector {
    fun updateSchoolClass(board: String, whichClass: String)
    fun showClassPicker(board: String)
}

typealias BoardViewModel = app.register.select.ProfileViewModel
