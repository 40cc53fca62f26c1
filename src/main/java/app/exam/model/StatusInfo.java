/*
 * Carries the status code and description at the head of a list response, as in the attributes of
 * TestListResponse. Gson fills both strings from JSON, and the Parcel form stores status first and
 * statusDesc second.
 */
package app.exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo implements Serializable, Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public static final long serialVersionUID = 6215416646980664422L;

    /**
     * No args constructor for use in serialization
     *
     */
    public StatusInfo() {
    }

    /**
     * Either value may be null: writeValue records a null marker, readValue returns null, and so a
     * missing status survives the round trip.
     */
    public StatusInfo(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };
}
