/*
 * Reads the signed-in user's id through SessionUtils and returns it as a decimal string.
 */
package session

import android.app.Activity
import app.session.SessionUtils

object StudentIdHelper {
    /** The signed-in user's id; the other two arguments are not read. */
    @Suppress("UNUSED_PARAMETER")
    fun studentIdOf(activity: Activity, name: String, host: Activity): String =
        SessionUtils.getUserId(activity).toString()
}
