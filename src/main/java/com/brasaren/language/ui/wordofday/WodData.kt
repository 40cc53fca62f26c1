/*
 * A Parcelable word-of-the-day record that writes its four strings and reads them back in the same
 * order.
 */
package com.brasaren.language.ui.wordofday

import android.os.Parcel
import android.os.Parcelable

/** The word of the day: the word, its meaning and example, and its image. */
class WodData(val imageUrl: String = "", val word: String = "", val meaning: String = "", val example: String = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl); dest.writeString(word); dest.writeString(meaning); dest.writeString(example)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WodData> {
        /**
         * Fields must be read in the order they were written. Any null string becomes empty.
         */
        override fun createFromParcel(source: Parcel) =
            WodData(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<WodData>(size)
    }
}
