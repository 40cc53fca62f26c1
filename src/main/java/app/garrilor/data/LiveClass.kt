package app.garrilor.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.util.Calendar

/** One scheduled live class as the server lists it; the display fields are filled by GarriLorRepository. */
class LiveClass : Parcelable {
    var id: Long? = null
    var uid: String? = null
    var title: String? = null
    var topic: String? = null
    var url: String? = null
    var secondaryUrl: String? = null
    var meetingType: String? = null
    var webexUrl: String? = null
    var webexPassword: String? = null
    var hasAssessment: String? = null
    var hasContent: String? = null
    var startTime: String = ""
    var status: LiveClassStatus = LiveClassStatus.UNDEFINED
    var name: String = ""
    var calendar: Calendar = Calendar.getInstance()
    var shortDate: String = ""
    var displayTime: String = ""
    var dayOfWeek: String = ""

    val todayTime: String get() = displayTime
    val dateTime: String get() = shortDate
    val liveRoomId: String get() = id?.toString() ?: ""
    val liveRoomUrl: String get() = url ?: ""

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LiveClass> {
        override fun createFromParcel(source: Parcel): LiveClass = Gson().fromJson(source.readString(), LiveClass::class.java)
        override fun newArray(size: Int): Array<LiveClass?> = arrayOfNulls(size)
    }
}
