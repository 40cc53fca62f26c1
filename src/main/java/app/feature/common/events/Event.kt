/*
 * A Gson-serialized record of a user's action on a content, with a factory for downloads.
 */
package app.feature.common.events

import com.google.gson.annotations.SerializedName

/** A user's action on a content: [action] "l" like, "d" download. */
class Event(
    @SerializedName("action") val action: String,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("content_id") val contentId: Int
) {
    companion object {
        /**
         * Shortcut so callers need not pass the action code themselves.
         */
        fun download(userId: Int, contentId: Int) = Event("d", userId, contentId)
    }
}
