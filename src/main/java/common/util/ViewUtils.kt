/*
 * Lets common code reach app.util.ViewUtils under common.util.
 */
package common.util

typealias ViewUtils = app.util.ViewUtils
