/*
 * Short local names for the user role type and the view utilities.
 */
package app.garrilor.assessment

typealias UserRole = com.brasaren.language.ui.user.User.UserRole
typealias ViewUtils = app.util.ViewUtils
