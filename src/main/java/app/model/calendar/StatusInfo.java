/*
 * Carries the status and its description sent with a month-list reply, read by Gson from the
 * status and status_desc keys. The two strings are parcelled as status then statusDesc and read
 * back in that order, and a null value stays null.
 */
package app.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    /**
     * Pins the Java serialization stream version for this class.
     */
    public final static long serialVersionUID = 6215416646980664422L;

    public StatusInfo(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StatusInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    /**
     * Used by readValue when MonthResponse rebuilds its attributes field.
     */
    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {


        @Override
        public StatusInfo createFromParcel(Parcel source) {
            return new StatusInfo (source);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }

    }
            ;

}
