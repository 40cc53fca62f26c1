/*
 * Holds one assignment's status text, content id and status code, mapped from JSON by Gson through
 * the SerializedName keys, and makes it Parcelable so it can travel in a Bundle or Intent. equals
 * and hashCode use the same three fields.
 */
package app.assignment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AssignmentAttributes(
    @SerializedName("status_desc") var statusDesc: String,
    @SerializedName("content_id") var contentId: Int,
    @SerializedName("status") var status: String
) : Parcelable {
    /**
     * Fields are written as statusDesc, contentId, status. createFromParcel reads them back in
     * this same order, so reordering either side would put values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusDesc)
        parcel.writeInt(contentId)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssignmentAttributes) return false
        if (statusDesc != other.statusDesc) return false
        if (contentId != other.contentId) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        var result = statusDesc.hashCode()
        // Example: if the hash of statusDesc is h and contentId is 5, this gives 31*h+5. The next
        // step gives 961*h+155 plus the hash of status, and overflow wraps silently.
        result = 31 * result + contentId
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "Attributes(status_desc=$statusDesc, content_id=$contentId, status=$status)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentAttributes> = AssignmentAttributesCreator()
    }

    class AssignmentAttributesCreator : Parcelable.Creator<AssignmentAttributes> {
        override fun createFromParcel(parcel: Parcel): AssignmentAttributes {
            return AssignmentAttributes(
                parcel.readString(), parcel.readInt(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssignmentAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
