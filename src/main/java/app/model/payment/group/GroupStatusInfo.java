/*
 * Holds the status and description of a group response; Gson decodes them and they are written to
 * a Parcel as two values. The Parcel constructor reads status then statusDesc, matching
 * writeToParcel, so neither side can be reordered alone.
 */
package app.model.payment.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupStatusInfo implements Serializable, Parcelable
{
    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 5305652714917510209L;
    /**
     * GroupResult's readValue uses this, through this class's loader, to recreate the status
     * block.
     */
    public static final Parcelable.Creator<GroupStatusInfo> CREATOR = new Parcelable.Creator<GroupStatusInfo>() {


        public GroupStatusInfo createFromParcel(Parcel in) {
            return new GroupStatusInfo(in);
        }

        public GroupStatusInfo[] newArray(int size) {
            return new GroupStatusInfo[size];

        }
    };

    public GroupStatusInfo(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public GroupStatusInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(status);
        out.writeValue(statusDesc);
    }

}
