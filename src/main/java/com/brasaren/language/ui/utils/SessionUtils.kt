/*
 * Gives code in this package the same alias of app.session.SessionUtils.
 */
package com.brasaren.language.ui.utils

typealias SessionUtils = app.session.SessionUtils
