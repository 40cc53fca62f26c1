/*
 * Holds a user's single class string, read by Gson from the key "class" and parceled as one value;
 * UserResponse carries a list of these.
 */
package app.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserClassInfo implements Serializable, Parcelable {
    public static final long serialVersionUID = 6238136279998239440L;
    /**
     * The JSON key is a Java keyword, so the annotation maps it onto className.
     */
    @SerializedName("class")
    public String className;
    public final static Creator<UserClassInfo> CREATOR = new Creator<UserClassInfo>() {

        @SuppressWarnings({
                "unchecked"
        })
        public UserClassInfo createFromParcel(Parcel in) {
            return new UserClassInfo(in);
        }

        public UserClassInfo[] newArray(int size) {
            return (new UserClassInfo[size]);
        }

    };

    public UserClassInfo(Parcel in) {
        this.className = ((String) in.readValue((String.class.getClassLoader())));
    }

    public UserClassInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(className);
    }

}
