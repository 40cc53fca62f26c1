/*
 * Wraps a server reply about a user: a UserStatus object and a list of UserClassInfo items, both
 * filled by Gson from the annotated keys. writeToParcel sends the status and then the list, and
 * the Parcel constructor reads them back in that order.
 */
package app.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserResponse implements Serializable, Parcelable {

    public static final long serialVersionUID = -2548514576033028371L;
    @SerializedName("responseList")
    public List<UserClassInfo> responseList = null;
    @SerializedName("attributes")
    public UserStatus attributes;

    public static final Creator<UserResponse> CREATOR = new Creator<UserResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public UserResponse createFromParcel(Parcel in) {
            return new UserResponse(in);
        }

        public UserResponse[] newArray(int size) {
            return (new UserResponse[size]);
        }

    };

    public UserResponse(Parcel in) {
        // readValue rebuilds the status through its CREATOR, found via the UserStatus class
        // loader.
        this.attributes = ((UserStatus) in.readValue((UserStatus.class.getClassLoader())));
        // readList adds into the given list, so it must exist first
        this.responseList = new ArrayList<UserClassInfo>();
        in.readList(this.responseList, (UserClassInfo.class.getClassLoader()));
    }

    public UserResponse() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
