/*
 * Aliases app.session.SessionUtils so this package can use it locally.
 */
package com.brasaren.language.ui.util

typealias SessionUtils = app.session.SessionUtils
