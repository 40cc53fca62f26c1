/*
 * Wraps a list of AssignmentDetails with a GroupStatus, as Gson reads them from the response JSON.
 * It parcels the status followed by the list.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentDetailsResponse implements Serializable,Parcelable{


    public final static long serialVersionUID = 5339514894479732440L;

    @com.google.gson.annotations.SerializedName("attributes")
    public GroupStatus attributes;

    /**
     * Stays null until Gson sets it; only the Parcel constructor creates an empty list.
     */
    @com.google.gson.annotations.SerializedName("responseList")
    public List<AssignmentDetails> responseList = null;

    public AssignmentDetailsResponse(Parcel in) {
        this.attributes = (GroupStatus) in.readValue((GroupStatus.class.getClassLoader()));
        // A fresh list is needed here because readList appends into an existing list and the field
        // starts out null.
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, (AssignmentDetails.class.getClassLoader()));
    }

    public AssignmentDetailsResponse() {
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

    public static final Parcelable.Creator<AssignmentDetailsResponse> CREATOR = new Creator<AssignmentDetailsResponse>() {
        @Override
        public AssignmentDetailsResponse createFromParcel(Parcel source) {
            return new AssignmentDetailsResponse(source);
        }

        @Override
        public AssignmentDetailsResponse[] newArray(int i) {
            return new AssignmentDetailsResponse[i];
        }
    };

}
