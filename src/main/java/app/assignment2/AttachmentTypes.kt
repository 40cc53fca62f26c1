/*
 * Maps a free-form attachment type string, such as a MIME type, to an AttachmentType that carries
 * an icon, a message and a label. Callers use the companion's typeOf, which forwards to the single
 * AttachmentTypeResolver instance. The resolver tests substrings in a fixed order and returns the
 * first match, so the order of its branches decides inputs that match more than one.
 */
package app.assignment2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brasaren.language.R

interface AttachmentTypes {

        companion object {
                val resolver = AttachmentTypeResolver.instance
                fun typeOf(type: String?) = resolver.typeOf(type)
        }

        /**
         * iconResId and messageResId are Android resource ids checked by the annotations. type is
         * a plain label and is not used when resolving.
         */
        enum class AttachmentType(@DrawableRes
                                  val iconResId: Int, @StringRes
                                  val messageResId: Int,
                                  val type: String) {
                IMAGE(R.drawable.ic_image_white_24dp, R.string.msg_image_attached, "image"), VIDEO(
                                R.drawable.ic_videocam_white_24dp, R.string.msg_video_attached,
                                "video"
                ),
                AUDIO(R.drawable.ic_audiotrack_white_24dp, R.string.msg_audio_attached, "audio"),
                TEXT(R.drawable.ic_text_file_white_24dp, R.string.msg_file_attached, "text"),
                ATTACHMENT(
                                R.drawable.ic_attach_file_white_24dp, R.string.msg_file_attached,
                                "pdf/doc"
                ),
                DRIVE(
                                R.drawable.drive, R.string.msg_file_attached,
                                "drive"
                ),
                YOUTUBE(
                                R.drawable.youtube, R.string.msg_file_attached, "youtube"
                ),
                DOC(
                                R.drawable.docx, R.string.msg_file_attached, "doc"
                ),
                DOCX(
                                R.drawable.docx, R.string.msg_file_attached, "docx"
                ),
                PPT(
                                R.drawable.pptx, R.string.msg_file_attached, "ppt"
                ),
                PPTX(
                                R.drawable.pptx, R.string.msg_file_attached, "pptx"
                ),
                PPPT(
                                R.drawable.pptx, R.string.msg_file_attached, "powerpoint"
                ),
                /**
                 * NONE holds 0 in place of both resource ids.
                 */
                NONE(0, 0, "none")
        }


        /**
         * The private constructor leaves instance as the only resolver.
         */
        class AttachmentTypeResolver private constructor(){

                companion object {
                        val instance = AttachmentTypeResolver()
                }

                fun typeOf(type: String?): AttachmentType {
                        return when {
                                // isNullOrEmpty also smart-casts type to a non-null String for the
                                // branches below, so both null and "" give NONE.
                                type.isNullOrEmpty() -> {
                                        AttachmentType.NONE
                                }
                                // Each test is a case-insensitive substring check, so "image/png"
                                // and "IMAGE" both give IMAGE. A value with two keywords, such as
                                // "video from youtube", takes the earlier branch, here VIDEO.
                                type.contains("image", ignoreCase = true) -> {
                                        AttachmentType.IMAGE
                                }
                                type.contains("video", ignoreCase = true) -> {
                                        AttachmentType.VIDEO
                                }
                                type.contains("audio", ignoreCase = true) -> {
                                        AttachmentType.AUDIO
                                }
                                type.contains("text", ignoreCase = true) -> {
                                        AttachmentType.TEXT
                                }
                                type.contains("drive", ignoreCase = true) -> {
                                        AttachmentType.DRIVE
                                }
                                type.contains("youtube", ignoreCase = true) -> {
                                        AttachmentType.YOUTUBE
                                }
                                // && binds tighter than ||, so this reads as (doc and not
                                // officedocument) or wordprocessingml. "docx" gives DOC.
                                // "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                                // fails the first half but matches the second, so it also gives
                                // DOC.
                                type.contains("doc", ignoreCase = true) && !type.contains("officedocument", ignoreCase = true) || type.contains("wordprocessingml", ignoreCase = true) -> {
                                        AttachmentType.DOC
                                }
                                // The Office presentation MIME type contains "officedocument", so
                                // it skips the branch above and matches "presentationml" here.
                                // "pptx" matches on "ppt".
                                type.contains("ppt", ignoreCase = true) || type.contains("presentationml", ignoreCase = true) -> {
                                        AttachmentType.PPT
                                }
                                // Catches names like "application/vnd.ms-powerpoint", which
                                // contain neither "ppt" nor "doc". Anything still unmatched, such
                                // as "application/pdf", falls to ATTACHMENT.
                                type.contains("powerpoint", ignoreCase = true) -> {
                                        AttachmentType.PPT
                                }
                                else -> AttachmentType.ATTACHMENT
                        }

                }


        }
}
