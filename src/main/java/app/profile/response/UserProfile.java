/*
 * User profile record parsed by Gson from the profile reply, holding identity, contact details,
 * verification flags, a free-form tags list and a nested kyc status reference. It is parcelled
 * field by field, and writeToParcel and the Parcel constructor must keep the same sequence: seven
 * strings, the tags list, kyc, then the remaining flags and strings. The tags list and kyc are
 * read back together by one ParcelListReader call, so the writeList for tags must come directly
 * before the writeValue for kyc.
 */
package app.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelListReader;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfile implements Serializable, Parcelable
{

    @SerializedName("username")
    public String username;
    @SerializedName("bio")
    public String bio;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("name")
    public String displayName;
    @SerializedName("location")
    public String location;
    @SerializedName("profile_image_url")
    public String profileImageUrl;
    /**
     * The elements are untyped, so each JSON array item is stored in whatever generic form Gson
     * produces for Object.
     */
    @SerializedName("tags")
    public List<Object> tags = null;
    @SerializedName("kyc")
    public ProfileStatusRef kyc;
    /**
     * This is a primitive, so a missing JSON key leaves it false rather than null; the same holds
     * for isEmailVerified.
     */
    @SerializedName("is_phone_verified")
    public boolean isPhoneVerified;
    @SerializedName("public_phone")
    public String publicPhone;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    @SerializedName("public_website")
    public String publicWebsite;
    @SerializedName("is_email_verified")
    public boolean isEmailVerified;
    @SerializedName("resource_uri")
    public String resourceUri;
    @SerializedName("id")
    public String userId;
    @SerializedName("public_email")
    public String publicEmail;
    @SerializedName("date_joined")
    public String dateJoined;

    public final static Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @SuppressWarnings({"unchecked"})
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }
        public UserProfile[] newArray(int size) {
            return (new UserProfile[size]);
        }
    };
    public final static long serialVersionUID = -6434534902639359641L;

    public UserProfile(Parcel in) {
        username = ((String) in.readValue((String.class.getClassLoader())));
        bio = ((String) in.readValue((String.class.getClassLoader())));
        firstName = ((String) in.readValue((String.class.getClassLoader())));
        lastName = ((String) in.readValue((String.class.getClassLoader())));
        displayName = ((String) in.readValue((String.class.getClassLoader())));
        location = ((String) in.readValue((String.class.getClassLoader())));
        profileImageUrl = ((String) in.readValue((String.class.getClassLoader())));
        // reads the tags list, then the kyc value
        tags = new ArrayList<Object>();
        kyc = (ProfileStatusRef) ParcelListReader.readListThenValue(Object.class, in, tags, ProfileStatusRef.class);
        // Unboxing expects a non-null Boolean, which writeToParcel provides by boxing the
        // primitive with Boolean.valueOf.
        this.isPhoneVerified = ((Boolean) in.readValue((boolean.class.getClassLoader())));
        this.publicPhone = ((String) in.readValue((String.class.getClassLoader())));
        this.email = ((String) in.readValue((String.class.getClassLoader())));
        this.phone = ((String) in.readValue((String.class.getClassLoader())));
        this.publicWebsite = ((String) in.readValue((String.class.getClassLoader())));
        this.isEmailVerified = ((Boolean) in.readValue((boolean.class.getClassLoader())));
        this.resourceUri = ((String) in.readValue((String.class.getClassLoader())));
        this.userId = ((String) in.readValue((String.class.getClassLoader())));
        this.publicEmail = ((String) in.readValue((String.class.getClassLoader())));
        this.dateJoined = ((String) in.readValue((String.class.getClassLoader())));
    }

    public UserProfile()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(username);
        dest.writeValue(bio);
        dest.writeValue(firstName);
        dest.writeValue(lastName);
        dest.writeValue(displayName);
        dest.writeValue(location);
        dest.writeValue(profileImageUrl);
        // tags is written with writeList rather than writeValue because the reader consumes this
        // slot and the next one as a single list-then-value pair.
        dest.writeList(tags);
        dest.writeValue(kyc);
        // The primitive is boxed so that writeValue stores a Boolean, which the reader casts back
        // and unboxes; isEmailVerified below follows the same rule.
        dest.writeValue(Boolean.valueOf(isPhoneVerified));
        dest.writeValue(publicPhone);
        dest.writeValue(email);
        dest.writeValue(phone);
        dest.writeValue(publicWebsite);
        dest.writeValue(Boolean.valueOf(isEmailVerified));
        dest.writeValue(resourceUri);
        dest.writeValue(userId);
        dest.writeValue(publicEmail);
        dest.writeValue(dateJoined);
    }

}
