/*
 * Carries the status string and its description from a server reply, under "status" and
 * "status_desc". Instances parcel as two nullable string values, written and read in the same
 * order: status, then statusDesc.
 */
package app.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = -8875285699650869278L;
    public final static Parcelable.Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>()
    {


        public ResponseStatus createFromParcel(Parcel in)
        {
            return new ResponseStatus(in);
        }

        public ResponseStatus[] newArray(int size)
        {
            return (new ResponseStatus[size]);
        }

    }
            ;

    /**
     * Reads the strings in the order writeToParcel wrote them; swapping either side would put the
     * description into status.
     */
    public ResponseStatus(Parcel in)
    {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResponseStatus()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
