/*
 * Lets core.ui.theme use the common ColorPalette class under this name.
 */
package core.ui.theme

typealias ColorPalette = common.ui.theme.ColorPalette
