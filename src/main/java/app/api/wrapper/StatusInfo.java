/*
 * Holds the status and status_desc pair of a response, filled by Gson and parceled as two nullable
 * Strings.
 */
package app.api.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;

    /**
     * Reads status and then statusDesc, the order writeToParcel writes them; ResponseBundle
     * rebuilds this object through CREATOR when it reads a nested one.
     */
    public StatusInfo(Parcel in) {
        this.status = (String) in.readValue(String.class.getClassLoader());
        this.statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };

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
