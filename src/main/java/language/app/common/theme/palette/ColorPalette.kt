/*
 * Lets this package refer to common.ui.theme.ColorPalette by its short name.
 */
package language.app.common.theme.palette

typealias ColorPalette = common.ui.theme.ColorPalette
