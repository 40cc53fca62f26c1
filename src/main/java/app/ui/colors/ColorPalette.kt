/*
 * Lets this package refer to the shared theme ColorPalette by the same name.
 */
package app.ui.colors

typealias ColorPalette = common.ui.theme.ColorPalette
