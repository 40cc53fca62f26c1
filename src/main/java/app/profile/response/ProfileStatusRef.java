/*
 * A status string plus a resource URI, which UserProfile uses for its kyc field; Gson fills it
 * from status and resource_uri, and it parcels as two values.
 */
package app.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileStatusRef implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("resource_uri")
    public String resourceUri;

    public final static Parcelable.Creator<ProfileStatusRef> CREATOR = new Parcelable.Creator<ProfileStatusRef>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ProfileStatusRef createFromParcel(Parcel in) {
            return new ProfileStatusRef(in);
        }

        public ProfileStatusRef[] newArray(int size) {
            return (new ProfileStatusRef[size]);
        }

    };
    public final static long serialVersionUID = 3255491517020077973L;

    /**
     * status is read before resourceUri to match writeToParcel; swapping the order on only one
     * side would silently cross the two strings, since both have the same type.
     */
    public ProfileStatusRef(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.resourceUri = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ProfileStatusRef()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(status);
        dest.writeValue(resourceUri);
    }

}
