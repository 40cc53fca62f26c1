/*
 * Reads the signed-in user's id and role from SessionUtils as Context extensions.
 */
package com.edu.language.ui.session

import android.content.Context
import app.session.SessionUtils

fun Context.userId(): Int = SessionUtils.getUserId(this)
fun Context.role(): String = SessionUtils.getUserRole(this)
