/*
 * Exposes the session module's SessionUtils under this package.
 */
package com.brasaren.language.ui.common

typealias SessionUtils = app.session.SessionUtils
