package app.core.client.ui.account

typealias User = com.brasaren.language.ui.user.User
