/*
 * Gives this package the shared session utilities under the name SessionUtils.
 */
package client.android.app.feature.session

typealias SessionUtils = app.session.SessionUtils
