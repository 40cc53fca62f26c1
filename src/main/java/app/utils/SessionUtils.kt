package app.utils

typealias SessionUtils = app.session.SessionUtils
