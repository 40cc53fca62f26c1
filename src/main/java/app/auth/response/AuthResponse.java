/*
 * Sign-in response body: an AuthStatus plus a list of StudentInfo entries, mapped by Gson and
 * parcelled as status and then list.
 */
package app.auth.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthResponse implements Serializable,Parcelable{

    public final static long serialVersionUID = 2744010260098377249L;

    @com.google.gson.annotations.SerializedName("attributes")
    public AuthStatus attributes;

    /**
     * Null until Gson or the Parcel constructor sets it, so code reading an instance built with
     * the no-arg constructor must allow for null.
     */
    @com.google.gson.annotations.SerializedName("responseList")
    public List<StudentInfo> responseList = null;


    public AuthResponse(Parcel in) {
        this.attributes = (AuthStatus) in.readValue((AuthStatus.class.getClassLoader()));
        // The list is created here because readList appends into an existing list.
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (StudentInfo.class.getClassLoader()));
    }

    public AuthResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AuthResponse> CREATOR = new Creator<AuthResponse>(){
        @Override
        public AuthResponse createFromParcel(Parcel source) {
            return new AuthResponse(source);
        }

        @Override
        public AuthResponse[] newArray(int i) {
            return new AuthResponse[i];
        }
    };
}
