/*
 * Wraps a month-list API reply: a StatusInfo under attributes and the MonthEntry items under
 * responseList, filled by Gson. Parcelling writes the status and then the list, and the Parcel
 * constructor reads them in the same order.
 */
package app.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonthResponse implements  Serializable, Parcelable
{

    @SerializedName("attributes")
    public StatusInfo attributes;
    @SerializedName("responseList")
    public List<MonthEntry> responseList = null;
    public final static long serialVersionUID = -8569824575876651807L;

    public MonthResponse(Parcel in) {
        // readValue rebuilds the nested StatusInfo through its CREATOR, using the loader passed
        // here.
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        // readList appends into the list it is given, so a fresh empty list is created first.
        this.responseList = new ArrayList<>();
        in.readList((this.responseList), (MonthEntry.class.getClassLoader()));
    }

    public MonthResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public static final Parcelable.Creator<MonthResponse> CREATOR = new Parcelable.Creator<MonthResponse>() {


        @Override
        public MonthResponse createFromParcel(Parcel source) {
            return new MonthResponse (source);
        }

        @Override
        public MonthResponse[] newArray(int size) {
            return new MonthResponse[size];
        }

    }
            ;

}
