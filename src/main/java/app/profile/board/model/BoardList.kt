/*
 * Gson reads the JSON attributes object into response, and only its status string is kept.
 */
package app.profile.board.model

import com.google.gson.annotations.SerializedName

/** The boards answer; only its status is read. */
class BoardList {
    @SerializedName("attributes")
    var response: Status? = null

    class Status {
        var status: String? = null
    }
}
