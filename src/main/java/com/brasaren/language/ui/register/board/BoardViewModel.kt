/*
 * Gives this package ProfileViewModel under the name BoardViewModel.
 */
package com.brasaren.language.ui.register.board

typealias BoardViewModel = app.register.select.ProfileViewModel
