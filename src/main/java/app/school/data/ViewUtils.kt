/*
 * Lets data code name the shared ViewUtils helper here.
 */
package app.school.data

typealias ViewUtils = app.util.ViewUtils
