/*
 * A null URL gives a null Uri; otherwise each space becomes + before parsing.
 */
package com.brasaren.language.ui.attachment

import android.net.Uri

object AttachmentUtils {
    /** The download address of a content file (spaces as in an upload key). */
    fun prepare(url: String?): Uri? = url?.let { Uri.parse(it.replace(" ", "+")) }
}
