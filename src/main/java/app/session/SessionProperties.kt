/*
 * Read-only Activity properties that re-read the session store on every access.
 */
package app.session

import android.app.Activity

val Activity.institutionId: Int get() = SessionUtils.getInstitutionId(this)
val Activity.userId: Int get() = SessionUtils.getUserId(this)
val Activity.userRole: String get() = SessionUtils.getUserRole(this)
