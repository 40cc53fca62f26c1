/*
 * Parcelable models for communication activities. ActivityItem carries one activity between
 * screens and picks its icon from its name; the nested ActivityStatus carries one progress report.
 * Both classes write their fields to the parcel by hand. Each CREATOR reads the fields back in
 * exactly the same order and with the same types, so the write list and the read list must always
 * change together.
 */
package com.brasaren.common.model

import android.os.Parcel
import android.os.Parcelable
import com.brasaren.language.R

/** One activity of a communication module, as the module and listening screens show it. */
class ActivityItem(
    var id: String = "",
    var categoryId: String = "",
    var name: String = "",
    var title: String = "",
    var progress: String? = null,
    var completed: Boolean = false
) : Parcelable {

    val iconRes: Int get() = iconResource()

    /**
     * The match ignores case: any name containing "listening", such as "Daily LISTENING", gets the
     * listening image. Every other name gets the speaking image.
     */
    fun iconResource(): Int = if (name.contains("Listening", true)) R.drawable.img_listening else R.drawable.img_speaking

    fun isCompleted() = completed

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id); dest.writeString(categoryId); dest.writeString(name); dest.writeString(title)
        // progress may be null, and writeString carries that null through. completed goes out as 1
        // or 0 because createFromParcel rebuilds it with readInt() == 1.
        dest.writeString(progress); dest.writeInt(if (completed) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(source: Parcel) = ActivityItem(
            source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
            source.readString() ?: "", source.readString(), source.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<ActivityItem>(size)
    }

    /** A student's progress on one content item of an activity, posted to the server. */
    class ActivityStatus(
        val categoryId: Int,
        val contentId: Int,
        val status: Int,
        val studentId: String,
        val startDate: Long,
        val moduleId: String,
        val completion: String,
        val endDate: Long,
        val remarks: String,
        val score: String,
        val startTime: Long,
        val userId: Int,
        val id: Int
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // This write order fixes the read order: three ints, studentId, startDate as a long,
            // and so on down to id.
            dest.writeInt(categoryId); dest.writeInt(contentId); dest.writeInt(status); dest.writeString(studentId)
            dest.writeLong(startDate); dest.writeString(moduleId); dest.writeString(completion); dest.writeLong(endDate)
            dest.writeString(remarks); dest.writeString(score); dest.writeLong(startTime); dest.writeInt(userId); dest.writeInt(id)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ActivityStatus> {
            override fun createFromParcel(s: Parcel) = ActivityStatus(
                s.readInt(), s.readInt(), s.readInt(), s.readString() ?: "", s.readLong(), s.readString() ?: "",
                s.readString() ?: "", s.readLong(), s.readString() ?: "", s.readString() ?: "", s.readLong(), s.readInt(), s.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<ActivityStatus>(size)
        }
    }
}
