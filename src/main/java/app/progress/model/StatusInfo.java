/*
 * Status code and description of a progress reply, mapped by Gson and parcelable. The parcel
 * stores status and then statusDesc, the reverse of the field declaration order, and the Parcel
 * constructor reads them back status first.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatusInfo implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;
    @com.google.gson.annotations.SerializedName("status")
    public String status;
    public final static long serialVersionUID = 6215416646980664422L;
    public final static Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {


        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return (new StatusInfo[size]);
        }

    }
            ;

    public StatusInfo(Parcel in) {
        // Null strings survive the round trip, because writeValue records a null marker that
        // readValue turns back into null.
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



}
