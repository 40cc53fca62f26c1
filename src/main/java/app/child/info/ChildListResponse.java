/*
 * Wraps the child-list reply: a status block in attributes and the records in responseList, both
 * filled by Gson. Parceling writes the ResultStatus first as a tagged Parcelable, then the list,
 * and the Parcel constructor reads them back in that order.
 */
package app.child.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChildListResponse implements Parcelable
{

    @SerializedName("attributes")
    public ResultStatus attributes;
    @SerializedName("responseList")
    public List<ChildInfo> responseList = null;
    public final static Parcelable.Creator<ChildListResponse> CREATOR = new Creator<ChildListResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ChildListResponse createFromParcel(Parcel in) {
            return new ChildListResponse(in);
        }

        public ChildListResponse[] newArray(int size) {
            return (new ChildListResponse[size]);
        }

    }
            ;

    /**
     * After this constructor responseList is never null, even when the written list was empty,
     * because a new list is created before readList fills it.
     */
    public ChildListResponse(Parcel in) {
        this.attributes = ((ResultStatus) in.readValue((ResultStatus.class.getClassLoader())));
        // readList fills the given list, so it must exist first
        this.responseList = new ArrayList<ChildInfo>();
        in.readList(this.responseList, (ChildInfo.class.getClassLoader()));
    }

    public ChildListResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
