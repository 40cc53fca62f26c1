/*
 * Status code and description for a result response; Gson binds them from JSON and they are
 * parceled as two values. The Parcel constructor reads them in write order, status then
 * statusDesc, and either may be null and round-trip as null.
 */
package app.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfo implements Serializable,Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    public final static long serialVersionUID = -2953363073506316114L;


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(status);
        out.writeValue(statusDesc);
    }

    public StatusInfo(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public StatusInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ResultEnvelope's readValue looks this up to rebuild the nested status.
     */
    public static final Parcelable.Creator<StatusInfo> CREATOR = new Parcelable.Creator<StatusInfo>() {


        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];

        }
    };

}
