/*
 * Gson models of a student's results on a content. Every field has a default, so absent JSON keys
 * leave null or an empty list instead of failing.
 */
package app.feature.main.data.assessment.viewer.status

import com.google.gson.annotations.SerializedName

/** One result of a student on a content: [type] "a" for an assessment, [score] out of 100. */
class AssessmentStatus(
    @SerializedName("type") val type: String? = null,
    @SerializedName("score") val score: String? = null
)

/** The student's results on a content and whether its video was watched. */
class AssessmentStatusResponse(
    @SerializedName("attributes") val attributes: Attributes = Attributes(),
    @SerializedName("responseList") val responseList: List<AssessmentStatus> = emptyList()
) {
    /**
     * Status fields arrive as strings, including whether the video was watched.
     */
    class Attributes(
        @SerializedName("status") val status: String? = null,
        @SerializedName("video_watched") val videoWatched: String? = null
    )
}
