/*
 * Another alias of the UI theme color palette, for this utility package.
 */
package app.common.util.color

typealias ColorPalette = common.ui.theme.ColorPalette
