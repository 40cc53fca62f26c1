/*
 * Carries the status and status description for a quiz reply, mapped by Gson from status and
 * status_desc and passed between components as a Parcelable.
 */
package app.quiz.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ResponseStatus createFromParcel(Parcel in) {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size) {
            return (new ResponseStatus[size]);
        }

    }
            ;

    public ResponseStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus() {
    }

    /**
     * Writes status before statusDesc, and the Parcel constructor must read them in the same
     * order, since the parcel holds no field names. Either may be null, because writeValue records
     * a null tag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
