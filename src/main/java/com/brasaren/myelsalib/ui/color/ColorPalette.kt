/*
 * Lets this package use the common ColorPalette class under the same name.
 */
package com.brasaren.myelsalib.ui.color

typealias ColorPalette = common.ui.theme.ColorPalette
