/*
 * Re-exports the UI theme color palette under this theme package.
 */
package app.common.theme

typealias ColorPalette = common.ui.theme.ColorPalette
