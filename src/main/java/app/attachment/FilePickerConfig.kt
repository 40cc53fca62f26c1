/*
 * Lists the MIME types the file picker accepts: PDF, Word and PowerPoint in old and OOXML forms,
 * and plain text.
 */
package app.attachment

object FilePickerConfig {
    val SUPPORTED_MIMETYPES = arrayOf(
        "application/pdf",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "text/plain"
    )
}
