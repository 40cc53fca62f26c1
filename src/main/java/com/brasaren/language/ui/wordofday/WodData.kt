package com.brasaren.language.ui.wordofday

import android.os.Parcel
import android.os.Parcelable

/** The word of the day, shown as an image. */
class WodData(val imageUrl: String = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(imageUrl)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WodData> {
        override fun createFromParcel(source: Parcel) = WodData(source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<WodData>(size)
    }
}
