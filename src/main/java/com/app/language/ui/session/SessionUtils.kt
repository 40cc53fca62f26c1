/*
 * Makes app.session.SessionUtils reachable under this package's name.
 */
package com.app.language.ui.session

typealias SessionUtils = app.session.SessionUtils
