/*
 * Carries a status, its description, a message and a voted_for value from the server, in a form
 * Gson can fill and Android can parcel.
 */
package app.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusResult implements Parcelable {

    @SerializedName("voted_for")
    public String votedFor;
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * The order is status, votedFor, message, statusDesc, which matches writeToParcel rather than
     * the field declarations; a new field must take the same position on both sides.
     */
    public StatusResult(Parcel in) {
        this.status = (String) in.readValue(String.class.getClassLoader());
        this.votedFor = (String) in.readValue(String.class.getClassLoader());
        this.message = (String) in.readValue(String.class.getClassLoader());
        this.statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StatusResult> CREATOR = new Creator<StatusResult>() {
        @Override
        public StatusResult createFromParcel(Parcel in) {
            return new StatusResult(in);
        }

        @Override
        public StatusResult[] newArray(int size) {
            return new StatusResult[size];
        }
    };

    public StatusResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with each String, so a null field is written as null and
        // comes back as null.
        dest.writeValue(status);
        dest.writeValue(votedFor);
        dest.writeValue(message);
        dest.writeValue(statusDesc);
    }
}
