package app.library.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An assessment (pre/post live class or library); [tag] is a ContentType tag. */
class Assessment : Parcelable {
    var id: String = ""
    var name: String? = null
    var subject: String? = null
    var topic: String? = null
    var tag: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Assessment> {
        override fun createFromParcel(source: Parcel): Assessment = Gson().fromJson(source.readString(), Assessment::class.java)
        override fun newArray(size: Int): Array<Assessment?> = arrayOfNulls(size)
    }
}
