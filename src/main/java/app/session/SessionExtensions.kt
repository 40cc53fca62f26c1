package app.session

import android.content.Context

fun Context.getTeacherId(): Int = SessionUtils.getTeacherId(this)
fun Context.getCurrentUserId(): Int = SessionUtils.getUserId(this)
