/*
 * Mutable Gson body for posting coins; set every field before sending, since unset ones go out as
 * zero or empty.
 */
package app.feature.main.data.common.actions

import com.google.gson.annotations.SerializedName

/** Coins earned on a content: [type] "V" for a watched video. */
class CoinAction {
    @SerializedName("coins") var coins: Int = 0
    @SerializedName("type") var type: String = ""
    @SerializedName("content_id") var contentId: Int = 0
    @SerializedName("user_id") var userId: String = ""
}
