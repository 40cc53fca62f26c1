/*
 * Maps a MIME type string to an attachment icon drawable and to a display label using plain
 * substring checks. Each when takes the first branch that matches, so branch order decides
 * overlaps. The label mapping has no drive or youtube branch, so those types get the generic label
 * unless they contain another keyword. The extension functions at the end only forward to the two
 * top-level functions.
 */
package app.attachment

import androidx.annotation.DrawableRes
import com.brasaren.language.R

/**
 * Returns the local icon drawable resource for a given MIME type string.
 */
@DrawableRes
fun getFileIconRes(mimeType: String): Int {
    return when {
        mimeType.contains("image") -> R.drawable.ic_image_white_24dp
        mimeType.contains("audio") -> R.drawable.ic_audiotrack_white_24dp
        mimeType.contains("video") -> R.drawable.ic_videocam_white_24dp
        mimeType.contains("pdf") -> R.drawable.ic_picture_as_pdf_white_24dp
        mimeType.contains("drive") -> R.drawable.drive
        mimeType.contains("youtube") -> R.drawable.youtube
        (mimeType.contains("doc") && !mimeType.contains("officedocument")) || mimeType.contains("docx") || mimeType.contains("wordprocessingml") -> R.drawable.docx
        // For the Office presentation type, "officedocument" blocks the doc test above and
        // "presentationml" matches here. The Office word type instead matches "wordprocessingml"
        // above.
        mimeType.contains("ppt") || mimeType.contains("pptx") || mimeType.contains("powerpoint") || mimeType.contains("presentationml") -> R.drawable.pptx
        else -> R.drawable.ic_attach_file_white_24dp
    }
}

/**
 * Returns the display label string for a given MIME type string.
 */
fun getAttachmentLabel(mimeType: String): String {
    return when {
        mimeType.contains("image") -> "Image file attached"
        mimeType.contains("audio") -> "Audio file attached"
        mimeType.contains("video") -> "Video file attached"
        mimeType.contains("pdf") -> "PDF file attached"
        (mimeType.contains("doc") && !mimeType.contains("officedocument")) || mimeType.contains("docx") || mimeType.contains("wordprocessingml") -> "DOC file attached"
        mimeType.contains("ppt") || mimeType.contains("pptx") || mimeType.contains("powerpoint") || mimeType.contains("presentationml") -> "PPT file attached"
        else -> "File attached"
    }
}

fun String.getMimeTypeIcon(): Int = getFileIconRes(this)
fun String.getMimeTypeLabel(): String = getAttachmentLabel(this)

/**
 * JvmName keeps these static methods apart from the top-level functions that have the same name
 * and a single String parameter on the JVM.
 */
@JvmName("fileIconResOf") fun String.getFileIconRes(): Int = getFileIconRes(this)
@JvmName("attachmentLabelOf") fun String.getAttachmentLabel(): String = getAttachmentLabel(this)
