/*
 * Models a content media file that Gson reads and that screens pass to each other as a Parcelable.
 * Parcelling also goes through Gson: writeToParcel writes the whole object as one JSON string, and
 * CREATOR parses it back with the same @SerializedName keys. The nested ContentStatus and
 * UsageRecord are plain mutable records, filled through contentStatus { } or their setters.
 */
package lang.app.core.feature.curriculum.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * One media file of a content (video lesson, question paper, suggestion): [type] pdf, video or image,
 * [url] where it streams from, [path] a local copy. Equal when the ids are.
 */
class QuestionPaperFile(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("path") val path: String = "",
    @SerializedName("url") val url: String = path,
    @SerializedName("title") val title: String = name,
    @SerializedName("section") val section: String = "",
    @SerializedName("sequence_id") val sequenceId: String = "",
    @SerializedName("detail_content_id") private val detailContent: String = "",
    @SerializedName("is_downloaded") val isDownloaded: Boolean = false
) : Parcelable {

    /** The download key: the server's detail_content_id, else this file's own id (Gson skips constructor defaults). */
    val detailContentId: String get() = detailContent.ifEmpty { id }
    val contentType: String get() = type
    val downloaded: Boolean get() = isDownloaded
    val fileName: String get() = name
    /**
     * Takes the text after the url's last dot; with no dot it falls back by type. E.g.
     * "v/clip.mp4" gives "mp4", and a dotless url of type "PDF" gives "pdf", case ignored.
     */
    val extension: String get() = url.substringAfterLast('.', if (type.equals("pdf", true)) "pdf" else "mp4")

    fun mediaUrl(): String = url

    /**
     * Only id counts, so two entries with the same id but different urls or download states are
     * equal and collapse to one in a set or map.
     */
    override fun equals(other: Any?) = other is QuestionPaperFile && other.id == id
    override fun hashCode() = id.hashCode()

    /** A viewing event of one media file (sent by ContentStatusWorker as "content_status"). */
    open class ContentStatus {
        @SerializedName("user_id") var userId: Int = 0
        @SerializedName("content_id") var contentId: String = ""
        @SerializedName("action") var action: String = ""
        @SerializedName("start_time") var startTime: Long = 0
        @SerializedName("event_time") var eventTime: Long = 0
        @SerializedName("position") var position: Long = 0
    }

    class ContentAdapter : ContentStatus()

    /** How long one media file was used, and where from. */
    class UsageRecord {
        var detailContentId: Int = 0
        var activityId: Int = 0
        var contentId: Long = 0
        var contentType: Long = 0
        var name: Long = 0
        var level: Int = 0
        var mediaUrl: String = ""
        var duration: Long = 0
        var fileName: String = ""
            private set

        fun setFileName(value: String) {
            fileName = value
        }
    }

    /**
     * The JSON also carries the private detailContent under detail_content_id, so the download key
     * survives the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QuestionPaperFile> {
        override fun createFromParcel(parcel: Parcel): QuestionPaperFile = Gson().fromJson(parcel.readString(), QuestionPaperFile::class.java)
        override fun newArray(size: Int) = arrayOfNulls<QuestionPaperFile>(size)
    }
}

/**
 * Example: contentStatus { userId = 7; action = "play" } returns a ContentStatus with those two
 * fields set and the rest at zero or empty.
 */
fun contentStatus(build: QuestionPaperFile.ContentStatus.() -> Unit) = QuestionPaperFile.ContentStatus().apply(build)
