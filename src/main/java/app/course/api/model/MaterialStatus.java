/*
 * Carries the status and its description that come with a material API reply, read by Gson from
 * the status and status_desc keys. Both strings are parcelled in the order status then statusDesc
 * and read back in that order. A null value comes back as null.
 */
package app.course.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaterialStatus implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    public final static long serialVersionUID = 2677395358565127893L;

    public MaterialStatus(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
    }

    public MaterialStatus() {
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
     * Used by readValue when MaterialResponse rebuilds its attributes field from a parcel.
     */
    public static final Parcelable.Creator<MaterialStatus> CREATOR = new Parcelable.Creator<MaterialStatus>() {


        @Override
        public MaterialStatus createFromParcel(Parcel source) {
            return new MaterialStatus(source);
        }

        @Override
        public MaterialStatus[] newArray(int size) {
            return new MaterialStatus[size];
        }

    }
            ;

}
