/*
 * Gson and Parcelable models for a curriculum activity, its contents, their media and assessment
 * info, and per-level groups. Serialized names with alternates let one class read payloads that
 * name a field either way, such as name or title. Read-only aliases serve callers that use either
 * vocabulary. ActivityItem and ActivityContent each write themselves to a Parcel in a fixed order
 * that their Parcel constructors read back, so both sides must change together.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A curriculum activity; [status] "c" once the student has completed it; [type] "assessment" for question papers. */
class ActivityItem @JvmOverloads constructor(val id: String, @SerializedName(value = "name", alternate = ["title"]) val name: String = "", val status: String? = null, val type: String? = null,
    @SerializedName("ordinal") val ordinal: Int = 0, @SerializedName("contents") val contents: List<ActivityContent>? = null) : Parcelable {
    /** The curriculum's shape: an activity by its ordinal and title, with its contents once loaded. */
    constructor(ordinal: Int, title: String, contents: List<ActivityContent>?) : this(ordinal.toString(), title, null, null, ordinal, contents)
    /**
     * title, activityId and activityName only return name and id, so both naming styles see the
     * same values.
     */
    val title: String get() = name

    val activityId: String get() = id
    val activityName: String get() = name

    /**
     * Exact, case-sensitive match: a null or "C" status counts as not completed.
     */
    fun isCompleted(): Boolean = status == "c"

    /**
     * Case-insensitive prefix, so "Assessment_Only" is true here and also in isAssessmentOnly; a
     * null type gives false.
     */
    fun isAssessment(): Boolean = type?.startsWith("assessment", true) == true

    /** An activity of assessments alone, with no paper to download. */
    fun isAssessmentOnly(): Boolean = type.equals("assessment_only", true)

    /**
     * Reads id, name, status, type, ordinal and contents in the order writeToParcel writes them; a
     * null id or name becomes an empty string.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(), parcel.readString(), parcel.readInt(), parcel.createTypedArrayList(ActivityContent.CREATOR))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(status)
        dest.writeString(type)
        dest.writeInt(ordinal)
        // A null contents list is written as a marker that createTypedArrayList reads back as
        // null.
        dest.writeTypedList(contents)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(parcel: Parcel) = ActivityItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ActivityItem>(size)
    }

    /** One content (lesson, question paper) of an activity. */
    class ActivityContent @JvmOverloads constructor(@SerializedName(value = "contentId", alternate = ["id"]) val id: String, @SerializedName(value = "name", alternate = ["title"]) val name: String = "") : Parcelable {
        val contentId: String get() = id
        val title: String get() = name
        /**
         * Mutable so Gson and the secondary constructor can fill them after id and name are set.
         */
        @SerializedName("description") var description: String? = null
        @SerializedName("mediaUrl") var mediaUrl: String? = null
        @SerializedName("mediaType") var mediaType: String? = null
        @SerializedName("thumbnail") var thumbnail: String? = null
        @SerializedName("activityId") var activityId: String? = null

        /** The curriculum's shape: title first, then the content id and its media fields. */
        constructor(title: String, contentId: String, description: String?, mediaUrl: String?, mediaType: String?, thumbnail: String?) : this(contentId, title) {
            // The secondary constructor takes title before contentId: ("Intro", "c7", …) gives id
            // "c7" and name "Intro", and activityId stays null.
            this.description = description; this.mediaUrl = mediaUrl; this.mediaType = mediaType; this.thumbnail = thumbnail
        }

        /** The media files of a content and the assessments that can be taken on it. */
        open class ContentMedia(
            @SerializedName("media") val media: ArrayList<lang.app.core.feature.curriculum.model.QuestionPaperFile> = arrayListOf(),
            @SerializedName("assessment_types") val assessmentTypes: app.data.assessment.AssessmentType.AssessmentTypeInfo? = null,
            @SerializedName("screen_class") val screenClass: String = ""
        ) {
            val files: List<lang.app.core.feature.curriculum.model.QuestionPaperFile> get() = media
            /**
             * Never null: when assessment_types is absent, a newly built default
             * AssessmentTypeInfo is returned.
             */
            val info: app.data.assessment.AssessmentType.AssessmentTypeInfo get() = assessmentTypes ?: app.data.assessment.AssessmentType.AssessmentTypeInfo()
        }

        /** The same answer as read by the question paper screen. */
        class Result : ContentMedia()
        constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "") {
            /**
             * Reads description, mediaUrl, mediaType and thumbnail in the same order writeToParcel
             * writes them.
             */
            description = parcel.readString(); mediaUrl = parcel.readString(); mediaType = parcel.readString(); thumbnail = parcel.readString()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            listOf(description, mediaUrl, mediaType, thumbnail).forEach(dest::writeString)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ActivityContent> {
            override fun createFromParcel(parcel: Parcel) = ActivityContent(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ActivityContent>(size)
        }
    }

    /** One level of a grammar / writing activity with its contents. */
    class ActivityGroup(@SerializedName("level") val level: Int, @SerializedName("contents") val contents: List<GroupContent>) {
        /**
         * Plain Gson model with no parcel support; it reads only title and contentId.
         */
        class GroupContent(@SerializedName("title") val title: String, @SerializedName("contentId") val contentId: String)
    }
}
