/*
 * Status code and description attached to assignment responses, mapped by Gson and parcelled as
 * status and then description. It is nested inside other Parcelable responses, which write it
 * through writeValue.
 */
package app.assignment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignmentStatus implements Serializable,Parcelable{

    public final static long serialVersionUID = 6215416646980664422L;

    @com.google.gson.annotations.SerializedName("status")
    public String status;

    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;


    public AssignmentStatus(Parcel in) {
        // The order must match writeToParcel, status first and then description. Swapping one side
        // alone would put each string into the other field.
        this.status = (String) in.readValue((String.class.getClassLoader()));
        this.statusDesc = (String) in.readValue((String.class.getClassLoader()));
    }

    public AssignmentStatus() {
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents(){
        return 0;
    }

    public static final Parcelable.Creator<AssignmentStatus> CREATOR = new Creator<AssignmentStatus>(){
        @Override
        public AssignmentStatus createFromParcel(Parcel parcel) {
            return new AssignmentStatus(parcel);
        }

        @Override
        public AssignmentStatus[] newArray(int i) {
            return new AssignmentStatus[i];
        }
    };
}
