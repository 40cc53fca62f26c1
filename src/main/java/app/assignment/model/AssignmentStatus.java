/*
 * Carries the status string and its description from a reply, mapped by Gson. It is parceled as
 * two values, status first and description second, and the Parcel constructor reads them back in
 * that order.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentStatus implements Serializable, Parcelable {
    /**
     * Fixes the Java serialization version of this class.
     */
    public static final long serialVersionUID = 8254960180284758579L;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Creator<AssignmentStatus> CREATOR = new Creator<AssignmentStatus>() {

        public AssignmentStatus createFromParcel(Parcel in) {
            return new AssignmentStatus(in);
        }

        public AssignmentStatus[] newArray(int size) {
            return (new AssignmentStatus[size]);
        }

    };

    public AssignmentStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentStatus() {
    }

    /**
     * Either string may be null. writeValue records the null and readValue returns it, so null
     * survives the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
