/*
 * Pairs a StudentStatus with the list of StudentGroupSummary rows from a JSON response, and
 * parcels the status first and then the list.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StudentGroupResponse implements Serializable, Parcelable {
    public static final long serialVersionUID = -1723001151129362099L;

    @SerializedName("attributes")
    public StudentStatus attributes;
    /**
     * Stays null after the no-arg constructor until Gson or a caller sets it, while the Parcel
     * constructor always supplies a list, which may be empty.
     */
    @SerializedName("responseList")
    public List<StudentGroupSummary> responseList = null;

    public StudentGroupResponse(Parcel in) {
        this.attributes = (StudentStatus) in.readValue(StudentStatus.class.getClassLoader());
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, StudentGroupSummary.class.getClassLoader());
    }

    public static final Creator<StudentGroupResponse> CREATOR = new Creator<StudentGroupResponse>() {
        @Override
        public StudentGroupResponse createFromParcel(Parcel in) {
            return new StudentGroupResponse(in);
        }

        @Override
        public StudentGroupResponse[] newArray(int size) {
            return new StudentGroupResponse[size];
        }
    };

    public StudentGroupResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes the element count and then each summary through writeValue, so a list
        // of three comes back as three summaries rebuilt through their CREATOR. A null list is
        // written with a count of -1 and reads back as an empty list.
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }
}
