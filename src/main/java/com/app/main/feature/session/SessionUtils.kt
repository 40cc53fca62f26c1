/*
 * Makes app.session.SessionUtils reachable under this package's name.
 */
package com.app.main.feature.session

typealias SessionUtils = app.session.SessionUtils
