/*
 * Describes one piece of study material from an API reply: its name, its file name, type and path,
 * its topic name, and the ids of its topic, course and content entry, all filled by Gson from the
 * annotated JSON keys. The object round-trips through a Parcel. writeToParcel writes the eight
 * fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. It is also Serializable, with serialVersionUID pinning the stream
 * version.
 */
package app.course.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialContent implements Serializable, Parcelable {

    @SerializedName("content_name")
    public String contentName;
    @SerializedName("content_filename")
    public String contentFilename;
    @SerializedName("topic_name")
    public String topicName;
    @SerializedName("content_filetype")
    public String contentFiletype;
    @SerializedName("content_filepath")
    public String contentFilepath;
    /**
     * The ids are boxed Long rather than long, so an id that Gson left null passes through
     * writeValue and readValue as null instead of failing to unbox.
     */
    @SerializedName("topic_id")
    public Long topicId;
    @SerializedName("course_id")
    public Long courseId;
    @SerializedName("content_id")
    public Long contentId;
    public final static long serialVersionUID = 4567757392226575036L;

    /**
     * Each cast must match the type written at the same position in writeToParcel. A mismatch
     * raises ClassCastException or puts a value in the wrong field.
     */
    public MaterialContent(Parcel in) {
        this.contentName = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilename = ((String) in.readValue((String.class.getClassLoader())));
        this.topicName = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFiletype = ((String) in.readValue((String.class.getClassLoader())));
        this.contentFilepath = ((String) in.readValue((String.class.getClassLoader())));
        this.topicId = ((Long) in.readValue((Long.class.getClassLoader())));
        this.courseId = ((Long) in.readValue((Long.class.getClassLoader())));
        this.contentId = ((Long) in.readValue((Long.class.getClassLoader())));
    }

    public MaterialContent() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentName);
        dest.writeValue(contentFilename);
        dest.writeValue(topicName);
        dest.writeValue(contentFiletype);
        dest.writeValue(contentFilepath);
        dest.writeValue(topicId);
        dest.writeValue(courseId);
        dest.writeValue(contentId);
    }

    /**
     * Android looks up this public static field by name to rebuild MaterialContent items,
     * including those inside a MaterialResponse list.
     */
    public static final Parcelable.Creator<MaterialContent> CREATOR = new Parcelable.Creator<MaterialContent>() {


        @Override
        public MaterialContent createFromParcel(Parcel source) {
            return new MaterialContent(source);
        }

        @Override
        public MaterialContent[] newArray(int size) {
            return new MaterialContent[size];
        }

    }
            ;

}
