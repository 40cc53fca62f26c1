package app.content.model

import android.os.Parcel
import android.os.Parcelable

/** A curriculum activity; [status] "c" once the student has completed it. */
class ActivityItem(val id: String, val name: String = "", val status: String? = null) : Parcelable {

    fun isCompleted(): Boolean = status == "c"

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(status)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(parcel: Parcel) = ActivityItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ActivityItem>(size)
    }

    /** One content (lesson, question paper) of an activity. */
    class ActivityContent(val id: String, val name: String = "") : Parcelable {
        val contentId: String get() = id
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
