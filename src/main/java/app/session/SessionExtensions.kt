/*
 * Context shortcuts onto the SessionUtils companion. Several are aliases: getCurrentUserId equals
 * getUserId, and getSession returns the stored role text.
 */
package app.session

import android.content.Context

fun Context.getTeacherId(): Int = SessionUtils.getTeacherId(this)
fun Context.getUserId(): Int = SessionUtils.getUserId(this)
fun Context.getRole(): String = SessionUtils.getUserRole(this)
fun Context.getCurrentUserId(): Int = SessionUtils.getUserId(this)
fun Context.getInstituteId(): Int = SessionUtils.getInstitutionId(this)
fun Context.getSession(): String = SessionUtils.getUserRole(this)
fun Context.getUserName(): String = SessionUtils.getUserName(this)
fun Context.getUserEmail(): String = SessionUtils.getString(this, SessionUtils.KEY_EMAIL)
