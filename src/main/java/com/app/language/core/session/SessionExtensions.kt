/*
 * Returns the session's user id, typed Int, as the login id.
 */
package com.app.language.core.session

import android.content.Context
import app.session.SessionUtils

fun Context.getLoginId(): Int = SessionUtils.getUserId(this)
