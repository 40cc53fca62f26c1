/*
 * Parcels an id and a name as two strings, read back in the same order. A null read becomes an
 * empty string, so neither field is null after unparcelling.
 */
package lang.app.core.feature.dashboard.model

import android.os.Parcel
import android.os.Parcelable

/** An activity a dashboard tile leads to. */
class DashboardItem(val id: String = "", val name: String = "") : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DashboardItem> {
        override fun createFromParcel(source: Parcel) = DashboardItem(source.readString() ?: "", source.readString() ?: "")
        override fun newArray(size: Int) = arrayOfNulls<DashboardItem>(size)
    }
}
