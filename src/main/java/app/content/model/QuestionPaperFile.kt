package app.content.model

import android.os.Parcel
import android.os.Parcelable

/** A question-paper or suggestion file: [type] pdf, video or image. */
class QuestionPaperFile(val id: String = "", val name: String = "", val type: String = "", val path: String = "") : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(type)
        dest.writeString(path)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QuestionPaperFile> {
        override fun createFromParcel(parcel: Parcel) = QuestionPaperFile(parcel)
        override fun newArray(size: Int) = arrayOfNulls<QuestionPaperFile>(size)
    }
}
