package app.assignment2

import com.google.gson.annotations.SerializedName

/**
 * Maps a student's name and status, the status read from the capitalized "Status" key.
 */
data class Item(
    @SerializedName("studentname") var studentName: String? = null,
    @SerializedName("Status") var status: String? = null
)
