/*
 * Describes one question-set type of an activity content, and passes between Android components as
 * a Parcelable. isSupported checks the type against a fixed set of codes. AssessmentTypeInfo
 * groups the types offered for one content with its selectable and timed flags. Writing and
 * reading the Parcel must keep the same field order.
 */
package app.data.assessment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One kind of question set of an activity content; [path] names its reading text, if any. */
class AssessmentType(
    val id: String?,
    val type: String,
    val title: String = type,
    val path: String? = null
) : Parcelable {

    val code: String get() = type
    val typeId: String? get() = id

    /**
     * False for both a null path and an empty one.
     */
    fun hasText(): Boolean = !path.isNullOrEmpty()

    /** Whether AssessmentActivity has a screen for this type. */
    fun isSupported(): Boolean = type in SUPPORTED

    /** The assessment types offered for one content; [selectable] lets the student pick one. */
    class AssessmentTypeInfo(
        @SerializedName("types") val types: List<AssessmentType> = emptyList(),
        @SerializedName("selectable") val selectable: Boolean? = null,
        @SerializedName("timed") val timed: Boolean? = null
    ) {
        /**
         * Lists each type's title, which defaults to its type code when no title is given.
         */
        val names: List<String> get() = types.map { it.title }
        val assessmentTypes: List<AssessmentType> get() = types
    }

    /**
     * Empty string when path is null.
     */
    fun textPath(): String = path ?: ""

    /**
     * Reads in the order writeToParcel writes: id, type, title, path. A null type or title becomes
     * empty rather than falling back to type.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(path)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so the class exposes the static CREATOR field that Android uses to rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentType> {
        /**
         * Matching is exact and case-sensitive: "MCQ" is supported, "mcq" is not.
         */
        private val SUPPORTED = setOf("MTF_SN", "MTF_UN", "MTF", "LIST_GR_VOC", "Descriptive Question",
            "Answer the questions(3 marks)", "ShortQuestion_WRITING", "Answer the questions(2 marks)", "RS",
            "FTB_GR_VOC", "FTB_UN_OPTIONS", "FTB_WRITING_OPTIONS", "FTB_GR_VOC_WITH_OPTION", "MCQ", "PMCQ", "RTC_MCQ",
            "Rearrangement_MCQ", "TF", "TF_SN", "TF_UN", "TF_GR_VOC", "FTB", "FTB_SN", "FTB_UN", "CTS", "GR_VOC_NO_OPTION",
            "Short Question", "ShortQuestion_SN", "ShortQuestion_UN", "ShortQuestion_GR_VOC", "SHRT_QST",
            "Complete_The_Following_SN", "Complete_The_Following_UN")

        override fun createFromParcel(parcel: Parcel) = AssessmentType(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AssessmentType>(size)
    }
}
