/*
 * Carries the status and status description that come with a child-list reply, readable from JSON
 * by Gson and passable between components as a Parcelable.
 */
package app.child.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResultStatus implements Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static Parcelable.Creator<ResultStatus> CREATOR = new Creator<ResultStatus>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ResultStatus createFromParcel(Parcel in) {
            return new ResultStatus(in);
        }

        public ResultStatus[] newArray(int size) {
            return (new ResultStatus[size]);
        }

    }
            ;

    /**
     * Reads status and then statusDesc, the order writeToParcel writes them; swapping either side
     * would silently put each value in the other field.
     */
    public ResultStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public ResultStatus() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }

    public int describeContents() {
        return 0;
    }

}
