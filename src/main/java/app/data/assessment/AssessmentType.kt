package app.data.assessment

import android.os.Parcel
import android.os.Parcelable

/** One kind of question set of an activity content; [path] names its reading text, if any. */
class AssessmentType(
    val id: String?,
    val type: String,
    val title: String = type,
    val path: String? = null
) : Parcelable {

    fun hasText(): Boolean = !path.isNullOrEmpty()

    fun textPath(): String = path ?: ""

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AssessmentType> {
        override fun createFromParcel(parcel: Parcel) = AssessmentType(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AssessmentType>(size)
    }
}
