/*
 * Activity and Context shortcuts onto the aliased session utilities. Each passes its receiver
 * through unchanged, and the session id and the user id come back untyped as Any.
 */
package app.utils

typealias SessionUtils = app.session.SessionUtils

fun android.app.Activity.getSessionId(): Any = SessionUtils.getSessionId(this)

/** The institute the signed-in user acts for. */
fun android.app.Activity.getClaims(): Int = SessionUtils.getInstitutionId(this)

/** The signed-in teacher's id, by which the teacher's groups and students are fetched. */
fun getTeacherToken(context: android.content.Context): Any = SessionUtils.getUserId(context)

fun getUserRole(activity: android.app.Activity): String = SessionUtils.getUserRole(activity)
