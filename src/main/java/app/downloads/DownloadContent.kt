/*
 * Room entity and Parcelable for one downloaded content item, stored as ten string columns keyed
 * by detailId. An item can travel between components in a Parcel, and it converts into a
 * QuestionPaperFile or an ActivityContent for other screens.
 */
package app.downloads

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Data entity class for storing downloaded content, implements Parcelable
 *
 */

@Entity(tableName = "download_content_table")
class DownloadContent(

        @ColumnInfo(name = "detail_content_id")
        @PrimaryKey(autoGenerate = false)
        var detailId: String = "",

        @ColumnInfo(name = "activity_id")
        var activityId: String = "",

        @ColumnInfo(name = "activity_name")
        var activityName: String = "",

        @ColumnInfo(name = "content_id")
        var contentId: String = "",

        @ColumnInfo(name = "sequence_id")
        var sequenceId: String = "",

        @ColumnInfo(name = "name")
        var name: String = "",

        @ColumnInfo(name = "image_path")
        var imagePath: String = "",

        @ColumnInfo(name = "video_path")
        var videoPath: String = "",

        @ColumnInfo(name = "content_type")
        var type: String = "",

        @ColumnInfo(name = "level")
        var level: String = ""
) : Parcelable {

    @Ignore
    constructor() : this("")

    /**
     * Alias with no storage of its own, so a write here changes the primary key detailId.
     */
    var detailContentId: String
        get() = detailId
        set(value) { detailId = value }

    /**
     * Alias whose reads and writes go straight to type.
     */
    var contentType: String
        get() = type
        set(value) { type = value }

    /**
     * Always reports the item as downloaded and uses videoPath as the path for every type, pdf
     * included.
     */
    fun toQuestionPaperFile() = lang.app.core.feature.curriculum.model.QuestionPaperFile(
            id = detailId, name = name, type = type, path = videoPath, isDownloaded = true)

    fun toActivityContent() = app.content.model.ActivityItem.ActivityContent(contentId, name)

    /**
     * Writes the ten fields in constructor order. createFromParcel reads them back by position, so
     * both lists must change together whenever a field is added or reordered.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(detailId)
        parcel.writeString(activityId)
        parcel.writeString(activityName)
        parcel.writeString(contentId)
        parcel.writeString(sequenceId)
        parcel.writeString(name)
        parcel.writeString(imagePath)
        parcel.writeString(videoPath)
        parcel.writeString(type)
        parcel.writeString(level)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR = DownloadContentCreator()
    }

    class DownloadContentCreator : Parcelable.Creator<DownloadContent> {
        override fun createFromParcel(parcel: Parcel): DownloadContent = DownloadContent(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<DownloadContent>(size)

    }

}
