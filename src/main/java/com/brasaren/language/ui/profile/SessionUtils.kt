/*
 * Lets this package use app.session.SessionUtils under its short name.
 */
package com.brasaren.language.ui.profile

typealias SessionUtils = app.session.SessionUtils
