/*
 * Wraps a server reply about assignments: a status object and a list of AssignmentDetail items,
 * both filled by Gson from the annotated keys. Parceling writes the status first and the list
 * second, and the Parcel constructor reads them back in that order. Each nested object rebuilds
 * itself through its own CREATOR.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentResponse implements Serializable, Parcelable
{

    public static final long serialVersionUID = -2902417261952773299L;
    @SerializedName("responseList")
    public List<AssignmentDetail> responseList = null;
    @SerializedName("attributes")
    public AssignmentStatus attributes;
    /**
     * Returns the attributes object, which carries the status and its description.
     */
    public AssignmentStatus getStatus() { return attributes; }
    public final static Creator<AssignmentResponse> CREATOR = new Creator<AssignmentResponse>() {

        public AssignmentResponse createFromParcel(Parcel in) {
            return new AssignmentResponse(in);
        }

        public AssignmentResponse[] newArray(int size) {
            return (new AssignmentResponse[size]);
        }

    };

    public AssignmentResponse(Parcel in) {
        // The AssignmentStatus class loader lets readValue find that class when rebuilding the
        // nested object.
        this.attributes = ((AssignmentStatus) in.readValue((AssignmentStatus.class.getClassLoader())));
        // readList adds into the given list, so it must exist first
        this.responseList = new ArrayList<AssignmentDetail>();
        in.readList(this.responseList, (AssignmentDetail.class.getClassLoader()));
    }

    public AssignmentResponse() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

}
