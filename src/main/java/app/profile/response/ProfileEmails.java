/*
 * Wraps the string list found under the email key of a profile error payload and parcels it as a
 * single list.
 */
package app.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileEmails implements Serializable, Parcelable
{

    public final static Parcelable.Creator<ProfileEmails> CREATOR = new Parcelable.Creator<ProfileEmails>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ProfileEmails createFromParcel(Parcel in) {
            return new ProfileEmails(in);
        }

        public ProfileEmails[] newArray(int size) {
            return (new ProfileEmails[size]);
        }

    };
    public final static long serialVersionUID = 3793180232360044291L;
    /**
     * Stays null after the no-arg constructor and when the JSON has no email key; only the Parcel
     * constructor sets up a list object.
     */
    @SerializedName("email")
    public List<String> email = null;

    public ProfileEmails(Parcel in) {
        // readList appends into the list it is given, so a fresh ArrayList must exist before the
        // call.
        this.email = new ArrayList<String>();
        in.readList(this.email, (java.lang.String.class.getClassLoader()));
    }

    public ProfileEmails()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeList(email);
    }

}
