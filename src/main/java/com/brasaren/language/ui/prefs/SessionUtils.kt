/*
 * Makes app.session.SessionUtils available from this package as the same type.
 */
package com.brasaren.language.ui.prefs

typealias SessionUtils = app.session.SessionUtils
