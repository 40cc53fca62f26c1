/*
 * Lets this package refer to app.session.SessionUtils by its short name.
 */
package com.brasaren.language.ui.session

typealias SessionUtils = app.session.SessionUtils
