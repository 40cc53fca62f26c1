/*
 * Makes the theme's color palette available under this package's name.
 */
package app.common.color

typealias ColorPalette = common.ui.theme.ColorPalette
