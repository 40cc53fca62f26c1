/*
 * Pairs a subject identifier with a topic identifier from a topic response; Gson maps them and
 * they are parceled as two boxed longs. Because both are Long, either can be null, and readValue
 * restores a null as written. The read order in the Parcel constructor, subject then topic, must
 * match writeToParcel.
 */
package app.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectTopicInfo implements Serializable, Parcelable
{

    @SerializedName("subject_id")
    public Long subjectId;
    @SerializedName("topic_id")
    public Long topicId;
    public final static long serialVersionUID = -7247561821846571322L;

    public static final Parcelable.Creator<SubjectTopicInfo> CREATOR = new Parcelable.Creator<SubjectTopicInfo>() {


        public SubjectTopicInfo createFromParcel(Parcel in) {
            return new SubjectTopicInfo(in);
        }

        public SubjectTopicInfo[] newArray(int size) {
            return new SubjectTopicInfo[size];
        }

    };

    public SubjectTopicInfo(Parcel in) {
        subjectId = (Long) in.readValue(Long.class.getClassLoader());
        topicId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public SubjectTopicInfo() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(subjectId);
        out.writeValue(topicId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
