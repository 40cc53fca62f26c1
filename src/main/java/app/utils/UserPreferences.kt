/*
 * Returns the session's user id converted to text, for callers that expect a String.
 */
package app.utils

import android.content.Context
import app.session.SessionUtils

object UserPreferences {
    fun getUserId(context: Context): String = SessionUtils.getUserId(context).toString()
}
