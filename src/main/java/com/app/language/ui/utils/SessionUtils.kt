/*
 * Exposes app.session.SessionUtils under this package's name as well.
 */
package com.app.language.ui.utils

typealias SessionUtils = app.session.SessionUtils
