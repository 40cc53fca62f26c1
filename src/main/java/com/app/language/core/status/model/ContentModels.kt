/*
 * Holds the content-status model; QuestionPaperFile parcels its three strings in one fixed order.
 */
package com.app.language.core.status.model

import android.os.Parcel
import android.os.Parcelable

class ContentModels {
    /** A completion status posted for a user: [type] "c" completed, "i" incomplete. */
    class QuestionPaperFile(val type: String, val userId: String, val date: String) : Parcelable {
        /**
         * Reads type, userId and date in the same order writeToParcel writes them; a null string
         * becomes empty.
         */
        constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(userId)
            dest.writeString(date)
        }

        override fun describeContents() = 0

        /**
         * Parcelable requires this creator to be named CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<QuestionPaperFile> {
            override fun createFromParcel(parcel: Parcel) = QuestionPaperFile(parcel)
            override fun newArray(size: Int) = arrayOfNulls<QuestionPaperFile>(size)
        }
    }
}
