/*
 * Gives this package the shared session utilities under the name SessionUtils.
 */
package com.app.language.common.session

typealias SessionUtils = app.session.SessionUtils
