/*
 * Maps a possibly null file name to an icon, treating null as empty.
 */
package com.brasaren.language.util

fun String?.getFileIconRes(): Int = app.attachment.getFileIconRes(this ?: "")
