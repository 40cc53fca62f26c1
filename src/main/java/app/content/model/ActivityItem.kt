package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A curriculum activity; [status] "c" once the student has completed it; [type] "assessment" for question papers. */
class ActivityItem @JvmOverloads constructor(val id: String, val name: String = "", val status: String? = null, val type: String? = null) : Parcelable {

    val activityId: String get() = id

    fun isCompleted(): Boolean = status == "c"

    fun isAssessment(): Boolean = type?.startsWith("assessment", true) == true

    /** An activity of assessments alone, with no paper to download. */
    fun isAssessmentOnly(): Boolean = type.equals("assessment_only", true)

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(status)
        dest.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(parcel: Parcel) = ActivityItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ActivityItem>(size)
    }

    /** One content (lesson, question paper) of an activity. */
    class ActivityContent(val id: String, val name: String = "") : Parcelable {
        val contentId: String get() = id
        val title: String get() = name

        /** The media files of a content and the assessments that can be taken on it. */
        open class ContentMedia(
            @SerializedName("media") val media: ArrayList<lang.app.core.feature.curriculum.model.QuestionPaperFile> = arrayListOf(),
            @SerializedName("assessment_types") val assessmentTypes: app.data.assessment.AssessmentType.AssessmentTypeInfo? = null,
            @SerializedName("screen_class") val screenClass: String = ""
        ) {
            val files: List<lang.app.core.feature.curriculum.model.QuestionPaperFile> get() = media
            val info: app.data.assessment.AssessmentType.AssessmentTypeInfo get() = assessmentTypes ?: app.data.assessment.AssessmentType.AssessmentTypeInfo()
        }

        /** The same answer as read by the question paper screen. */
        class Result : ContentMedia()
        constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ActivityContent> {
            override fun createFromParcel(parcel: Parcel) = ActivityContent(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ActivityContent>(size)
        }
    }
}
