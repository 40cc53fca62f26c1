/*
 * Activity shortcuts. getCurrentTeacherId reads the user id key, not the teacher id key.
 */
package app.session

import android.app.Activity

fun Activity.getInstitutionId(): Int = SessionUtils.getInstitutionId(this)

/** The signed-in teacher's own id. */
fun Activity.getCurrentTeacherId(): Int = SessionUtils.getUserId(this)
