/*
 * Holds one group record that Gson fills from JSON and that Android can pass between components as
 * a Parcelable. writeToParcel and DetailCreator.createFromParcel must keep the same field order
 * and types: string, int, int, string, long, int. Equality and hashing use only id, institutionId
 * and name, so two records that differ only in timestamp or student count compare equal.
 */
package app.school.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Detail(
    @field:SerializedName("groupDescription")
    var name: String,

    @field:SerializedName("groupID")
    var id: Int,

    @field:SerializedName("institutionID")
    var institutionId: Int,

    @field:SerializedName("lASTUPDATEID")
    var lastUpdatedId: String,

    @field:SerializedName("lASTUPDATETIMESTAMP")
    var timeStamp: Long,

    @field:SerializedName("total_student")
    var total_student: Int
) : Parcelable {

    class DetailCreator : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            // Reads the fields back in exactly the order writeToParcel wrote them, and the !!
            // turns a null string slot into a NullPointerException.
            return Detail(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Detail> = DetailCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other === this) return true
        if (javaClass != other.javaClass) return false

        (other as Detail).let {
            return id == it.id && institutionId == it.institutionId && name == it.name
        }
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal records hash alike; for example, id 2 and
        // institutionId 5 give 31+2=33, then 33*31+5=1028, then 1028*31 plus the name's hash.
        var result = 31 + id
        result = 31 * result + institutionId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(institutionId)
        parcel.writeString(lastUpdatedId)
        parcel.writeLong(timeStamp)
        parcel.writeInt(total_student)
    }

    override fun describeContents(): Int {
        return 0
    }
}
