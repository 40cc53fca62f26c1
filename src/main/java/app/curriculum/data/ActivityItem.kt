package app.curriculum.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One curriculum activity (Prose, Poetry, Grammar ...) and, once loaded, its contents. */
class ActivityItem(
    @SerializedName("ordinal") val ordinal: Int,
    @SerializedName("title") val title: String,
    @SerializedName("contents") val contents: List<ActivityContent>?
) : Parcelable {
    val name: String get() = title

    class ActivityContent(
        @SerializedName("title") val title: String,
        @SerializedName("contentId") val contentId: String,
        @SerializedName("description") val description: String?,
        @SerializedName("mediaUrl") val mediaUrl: String?,
        @SerializedName("mediaType") val mediaType: String?,
        @SerializedName("thumbnail") val thumbnail: String?
    ) : Parcelable {
        val name: String get() = title

        override fun writeToParcel(dest: Parcel, flags: Int) {
            listOf(title, contentId, description, mediaUrl, mediaType, thumbnail).forEach(dest::writeString)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ActivityContent> {
            override fun createFromParcel(p: Parcel) =
                ActivityContent(p.readString().orEmpty(), p.readString().orEmpty(), p.readString(), p.readString(), p.readString(), p.readString())
            override fun newArray(size: Int) = arrayOfNulls<ActivityContent>(size)
        }
    }

    /** One level of a grammar / writing activity with its contents. */
    class ActivityGroup(@SerializedName("level") val level: Int, @SerializedName("contents") val contents: List<GroupContent>) {
        class GroupContent(@SerializedName("title") val title: String, @SerializedName("contentId") val contentId: String)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
        dest.writeString(title)
        dest.writeTypedList(contents)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ActivityItem> {
        override fun createFromParcel(p: Parcel) =
            ActivityItem(p.readInt(), p.readString().orEmpty(), p.createTypedArrayList(ActivityContent.CREATOR))
        override fun newArray(size: Int) = arrayOfNulls<ActivityItem>(size)
    }
}
