/*
 * A parcelable delivery address whose five nullable strings are written and read back in one fixed
 * order: id, name, line, city, pin. Changing the order on one side without the other would shift
 * every value into the wrong field. summary() joins the fields into two display lines.
 */
package com.brasaren.language.ui.worksheets.model

import android.os.Parcel
import android.os.Parcelable

/** A delivery address of the user. */
class WorkSheetAddress(val id: String? = null, val name: String? = null, val line: String? = null,
                       val city: String? = null, val pin: String? = null) : Parcelable {
    fun summary() = "$name\n$line, $city $pin"

    override fun writeToParcel(dest: Parcel, flags: Int) = listOf(id, name, line, city, pin).forEach { dest.writeString(it) }
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WorkSheetAddress> {
        override fun createFromParcel(p: Parcel) = WorkSheetAddress(p.readString(), p.readString(), p.readString(), p.readString(), p.readString())
        override fun newArray(size: Int) = arrayOfNulls<WorkSheetAddress>(size)
    }
}
