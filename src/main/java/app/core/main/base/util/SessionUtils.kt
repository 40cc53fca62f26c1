package app.core.main.base.util

typealias SessionUtils = app.session.SessionUtils
