package app.main.model

import android.os.Parcel
import android.os.Parcelable

/** A dashboard activity or plan product as the server lists it. */
class ActivityModel(
    var id: String = "",
    var name: String = "",
    var image: String? = null,
    var productId: String = "",
    var price: String = "",
    var query: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id); dest.writeString(name); dest.writeString(image)
        dest.writeString(productId); dest.writeString(price); dest.writeString(query)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActivityModel> {
            override fun createFromParcel(source: Parcel) = ActivityModel(
                source.readString() ?: "", source.readString() ?: "", source.readString(),
                source.readString() ?: "", source.readString() ?: "", source.readString() ?: ""
            )

            override fun newArray(size: Int) = arrayOfNulls<ActivityModel>(size)
        }
    }
}
