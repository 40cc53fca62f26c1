/*
 * Builds the body sent to createGroup, and Gson writes each property under its serialized name.
 */
package app.school.data

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Request(
    @field:SerializedName("institutionID")
    var id: String,

    @field:SerializedName("groupDescription")
    var name: String,

    @field:SerializedName("teacherId")
    var teacherId: String,

    @field:SerializedName("lASTUPDATEID")
    var lastUpdateId: String,

    // Current time as "yyyy-MM-ddTHH:mm:ss.000+0000", both parts taken from the same instant
    @field:SerializedName("lASTUPDATETIMESTAMP")
    var timeStamp: String = Date().let { date ->
        val utc = TimeZone.getTimeZone("UTC")
        /**
         * The default runs at construction, so each Request carries the instant it was built. Both
         * formatters use UTC and Locale.US so the digits and offset stay fixed, and the
         * milliseconds are always written as zero.
         */
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = utc }.format(date) + 'T' + SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = utc }.format(date) + ".000+0000"
    }
)
