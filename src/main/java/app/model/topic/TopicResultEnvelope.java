/*
 * Wraps a topic response: a StatusDetail block and a single SubjectTopicInfo under responseList,
 * as Gson builds them from JSON. Parceling writes each as a nested Parcelable value, status first.
 * The Parcel constructor reads them back in that order, each through its own class loader so that
 * its CREATOR can be found.
 */
package app.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicResultEnvelope implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public StatusDetail attributes;
    /**
     * Holds one object despite the key name, so the JSON value here must be an object rather than
     * an array.
     */
    @SerializedName("responseList")
    public SubjectTopicInfo responseList;
    public final static long serialVersionUID = 9103998334030638312L;

    public static final Parcelable.Creator<TopicResultEnvelope> CREATOR = new Parcelable.Creator<TopicResultEnvelope>() {


        public TopicResultEnvelope createFromParcel(Parcel in) {
            return new TopicResultEnvelope(in);
        }

        public TopicResultEnvelope[] newArray(int size) {
            return new TopicResultEnvelope[size];
        }

    };

    public TopicResultEnvelope(Parcel in) {
        attributes = (StatusDetail) in.readValue(StatusDetail.class.getClassLoader());
        responseList = (SubjectTopicInfo) in.readValue(SubjectTopicInfo.class.getClassLoader());
    }

    public TopicResultEnvelope() {
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(attributes);
        out.writeValue(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
