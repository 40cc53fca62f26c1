/*
 * Gives the session utilities a second name in this package, with unchanged behaviour.
 */
package app.lang.learning.feature.util

typealias PreferenceUtils = app.session.SessionUtils
