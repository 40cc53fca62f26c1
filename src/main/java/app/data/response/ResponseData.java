/*
 * Top-level reply that pairs a ResponseStatus with a list of StudentAssignment entries, which Gson
 * maps from "attributes" and "responseList". The Parcel form writes attributes first and the list
 * second, the reverse of field declaration order. The Parcel constructor reads in that same order,
 * so the two methods must be kept in step.
 */
package app.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseData implements Serializable, Parcelable {
    @SerializedName("responseList")
    public List<StudentAssignment> responseList = null;
    @SerializedName("attributes")
    public ResponseStatus attributes;
    public static final long serialVersionUID = 439304930734046213L;
    public static final Parcelable.Creator<ResponseData> CREATOR = new Creator<ResponseData>() {


        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        public ResponseData[] newArray(int size) {
            return (new ResponseData[size]);
        }

    }
            ;

    public ResponseData(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        in.readList(this.responseList = new ArrayList<StudentAssignment>(), (StudentAssignment.class.getClassLoader()));
    }

    public ResponseData() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
