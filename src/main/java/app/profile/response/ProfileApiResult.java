/*
 * Status block of a profile API reply, parsed by Gson from status, msg, error and status_desc. Its
 * error field is a ProfileEmails object, so an error payload is read as a list of strings under
 * the email key. The four values are parcelled in field order: status, message, error, statusDesc.
 */
package app.profile.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileApiResult implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String message;
    @SerializedName("error")
    public ProfileEmails error;
    @SerializedName("status_desc")
    public String statusDesc;

    public final static Parcelable.Creator<ProfileApiResult> CREATOR = new Parcelable.Creator<ProfileApiResult>() {

        @SuppressWarnings({
                "unchecked"
        })
        public ProfileApiResult createFromParcel(Parcel in) {
            return new ProfileApiResult(in);
        }

        public ProfileApiResult[] newArray(int size) {
            return (new ProfileApiResult[size]);
        }

    };
    public final static long serialVersionUID = 1340932941658596013L;

    /**
     * Must mirror writeToParcel exactly; the ProfileEmails class loader lets readValue find that
     * class's CREATOR for the nested object.
     */
    public ProfileApiResult(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.error = ((ProfileEmails) in.readValue((ProfileEmails.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ProfileApiResult()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(status);
        dest.writeValue(message);
        dest.writeValue(error);
        dest.writeValue(statusDesc);
    }

}
