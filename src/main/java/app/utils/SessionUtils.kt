package app.utils

typealias SessionUtils = app.session.SessionUtils

fun android.app.Activity.getSessionId(): Any = SessionUtils.getSessionId(this)
