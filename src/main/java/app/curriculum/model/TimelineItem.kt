package app.curriculum.model

import com.google.gson.annotations.SerializedName

/** One entry of a student's learning timeline. */
class TimelineItem(
    @SerializedName("title") val title: String,
    @SerializedName("time") val time: String,
    @SerializedName("date") val date: String
)
