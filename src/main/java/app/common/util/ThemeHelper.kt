/*
 * Declares a class with no members, fields or behaviour of its own.
 */
package app.common.util

class ThemeHelper
