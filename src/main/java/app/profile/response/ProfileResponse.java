/*
 * Top-level profile API reply: Gson splits it into an attributes status block and a responseList
 * that holds one UserProfile. Parcelling writes the two nested objects in that order, each through
 * its own Parcelable code.
 */
package app.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public ProfileApiResult attributes;
    @SerializedName("responseList")
    public UserProfile responseList;

    public final static Parcelable.Creator<ProfileResponse> CREATOR = new Parcelable.Creator<ProfileResponse>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ProfileResponse createFromParcel(Parcel in) {
            return new ProfileResponse(in);
        }

        public ProfileResponse[] newArray(int size) {
            return (new ProfileResponse[size]);
        }

    };
    public final static long serialVersionUID = 2857512253599202819L;

    /**
     * Same order as writeToParcel: attributes, then responseList. The class loaders passed in let
     * readValue resolve each nested type's CREATOR.
     */
    public ProfileResponse(Parcel in) {
        this.attributes = ((ProfileApiResult) in.readValue((ProfileApiResult.class.getClassLoader())));
        this.responseList = ((UserProfile) in.readValue((UserProfile.class.getClassLoader())));
    }

    public ProfileResponse()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
