package app.session

import android.content.Context

fun Context.getTeacherId(): Int = SessionUtils.getTeacherId(this)
fun Context.getUserId(): Int = SessionUtils.getUserId(this)
fun Context.getRole(): String = SessionUtils.getUserRole(this)
fun Context.getCurrentUserId(): Int = SessionUtils.getUserId(this)
