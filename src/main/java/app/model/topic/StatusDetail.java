/*
 * Status code and description for a topic response; Gson decodes them and they are parceled as two
 * values. The Parcel constructor reads status then statusDesc, the order writeToParcel writes
 * them, so both sides must change together.
 */
package app.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusDetail implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = -6046614971167526674L;
    /**
     * TopicResultEnvelope's readValue finds this through this class's loader to rebuild the nested
     * status.
     */
    public static final Parcelable.Creator<StatusDetail> CREATOR = new Parcelable.Creator<StatusDetail>() {


        public StatusDetail createFromParcel(Parcel in) {
            return new StatusDetail(in);
        }

        public StatusDetail[] newArray(int size) {
            return new StatusDetail[size];
        }

    };

    public StatusDetail(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public StatusDetail() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(status);
        out.writeValue(statusDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
