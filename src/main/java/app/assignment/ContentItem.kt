/*
 * Describes one content entry, with its names, two integer ids and file path, type, extension and
 * name, mapped from JSON by Gson through the SerializedName keys. The class is Parcelable, so it
 * can be passed between Android components. writeToParcel and ContentItemCreator must handle the
 * eight fields in one fixed order. equals and hashCode use the same eight fields, so equal items
 * always hash alike.
 */
package app.assignment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ContentItem(
    @SerializedName("content_Name") var contentName: String,
    @SerializedName("content_Master_Name") var contentMasterName: String,
    @SerializedName("content_detail_id") var contentDetailId: Int,
    @SerializedName("Content_Detail_Sequence_ID") var contentDetailSequenceId: Int,
    @SerializedName("content_file_path") var contentFilePath: String,
    @SerializedName("content_file_type") var contentFileType: String,
    @SerializedName("content_file_extension") var contentFileExtension: String,
    @SerializedName("content_file_name") var contentFileName: String
) : Parcelable {
    /**
     * Order is two strings, two ints, then four strings. createFromParcel reads in exactly this
     * order, so adding, removing or moving a field here needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentName)
        parcel.writeString(contentMasterName)
        parcel.writeInt(contentDetailId)
        parcel.writeInt(contentDetailSequenceId)
        parcel.writeString(contentFilePath)
        parcel.writeString(contentFileType)
        parcel.writeString(contentFileExtension)
        parcel.writeString(contentFileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two items are equal only when all eight fields match. A different class, including null, is
     * never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentItem) return false
        if (contentName != other.contentName) return false
        if (contentMasterName != other.contentMasterName) return false
        if (contentDetailId != other.contentDetailId) return false
        if (contentDetailSequenceId != other.contentDetailSequenceId) return false
        if (contentFilePath != other.contentFilePath) return false
        if (contentFileType != other.contentFileType) return false
        if (contentFileExtension != other.contentFileExtension) return false
        if (contentFileName != other.contentFileName) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as 31*result + value, with the two ids added directly as ints.
        // Example: if the first two hashes are a and b and the ids are 3 and 4, the result after
        // the ids is 29791*a + 961*b + 97, and overflow wraps.
        var result = contentName.hashCode()
        result = 31 * result + contentMasterName.hashCode()
        result = 31 * result + contentDetailId
        result = 31 * result + contentDetailSequenceId
        result = 31 * result + contentFilePath.hashCode()
        result = 31 * result + contentFileType.hashCode()
        result = 31 * result + contentFileExtension.hashCode()
        result = 31 * result + contentFileName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Content(content_Name=$contentName, content_Master_Name=$contentMasterName, content_detail_id=$contentDetailId, Content_Detail_Sequence_ID=$contentDetailSequenceId, content_file_path=$contentFilePath, content_file_type=$contentFileType, content_file_extension=$contentFileExtension, content_file_name=$contentFileName)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentItem> = ContentItemCreator()
    }

    class ContentItemCreator : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(
                parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null. A negative size throws.
         */
        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }
}
