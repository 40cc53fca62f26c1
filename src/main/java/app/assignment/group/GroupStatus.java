/*
 * Status and description of a group assignment response, held in
 * AssignmentDetailsResponse.attributes and parcelled as status and then description.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupStatus implements Serializable, Parcelable {

    public final static long serialVersionUID = 6215416646980664422L;

    @com.google.gson.annotations.SerializedName("status")
    public String status;

    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;


    public GroupStatus(Parcel in) {
        // The order matches writeToParcel. AuthStatus uses the reverse order for the same two
        // fields, so edits to one class do not carry over to the other.
        this.status = (String) in.readValue((String.class.getClassLoader()));
        this.statusDesc = (String) in.readValue((String.class.getClassLoader()));
    }

    public GroupStatus() {
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents(){
        return 0;
    }

    public static final Parcelable.Creator<GroupStatus> CREATOR = new Parcelable.Creator<GroupStatus>(){
        @Override
        public GroupStatus createFromParcel(Parcel parcel) {
            return new GroupStatus(parcel);
        }

        @Override
        public GroupStatus[] newArray(int i) {
            return new GroupStatus[i];
        }
    };
}
