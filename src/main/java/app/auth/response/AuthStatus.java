/*
 * Status and description of a sign-in response, stored in AuthResponse.attributes and parcelled as
 * description and then status.
 */
package app.auth.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AuthStatus implements Serializable, Parcelable{

    public final static long serialVersionUID = 6215416646980664422L;

    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;

    @com.google.gson.annotations.SerializedName("status")
    public String status;

    public AuthStatus(Parcel in) {
        // Reads the description before the status, the same order that writeToParcel uses. This is
        // the reverse of the order in GroupStatus and AssignmentStatus.
        this.statusDesc = (String) in.readValue((String.class.getClassLoader()));
        this.status = (String) in.readValue((String.class.getClassLoader()));
    }

    public AuthStatus() {
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeValue(statusDesc);
        dest.writeValue(status);
    }

    public int describeContents(){
        return 0;
    }

    public static final Parcelable.Creator<AuthStatus> CREATOR = new Creator<AuthStatus>(){
        @Override
        public AuthStatus createFromParcel(Parcel parcel) {
            return new AuthStatus(parcel);
        }

        @Override
        public AuthStatus[] newArray(int i) {
            return new AuthStatus[i];
        }
    };
}
