/*
 * Holds the status and status description of a reply, decoded by Gson from the keys shown and
 * passed through a Parcel as two strings.
 */
package app.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStatus implements Serializable, Parcelable {

    /**
     * Fixes the version used when this class goes through Java serialization.
     */
    public static final long serialVersionUID = 6215416646980664422L;
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Creator<UserStatus> CREATOR = new Creator<UserStatus>() {

        @SuppressWarnings({
                "unchecked"
        })
        public UserStatus createFromParcel(Parcel in) {
            return new UserStatus(in);
        }

        public UserStatus[] newArray(int size) {
            return (new UserStatus[size]);
        }

    };

    /**
     * Reads status before statusDesc, the order writeToParcel writes them. Either value may come
     * back null.
     */
    public UserStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public UserStatus() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

}
