/*
 * Lets login code use the shared User model class from this package.
 */
package com.edu.language.ui.login

typealias User = com.brasaren.language.ui.user.User
