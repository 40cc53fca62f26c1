/*
 * Records a status string for one student on one assignment, keyed in JSON by "Assignment_ID",
 * "Student_UserID" and "Assignment_Status". It parcels as three values in a fixed order, the two
 * int ids followed by the status string. The Parcel constructor reads them back in that order.
 */
package app.data.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentStatus implements Serializable, Parcelable
{

    @SerializedName("Assignment_ID")
    public int assignmentId;
    @SerializedName("Student_UserID")
    public int studentUserId;
    @SerializedName("Assignment_Status")
    public String assignmentStatus;
    public final static long serialVersionUID = 7271603694519851848L;
    public final static Parcelable.Creator<AssignmentStatus> CREATOR = new Creator<AssignmentStatus>()
    {


        public AssignmentStatus createFromParcel(Parcel in)
        {
            return new AssignmentStatus(in);
        }

        public AssignmentStatus[] newArray(int size)
        {
            return (new AssignmentStatus[size]);
        }

    }
            ;

    /**
     * The int casts unbox the Integer values that writeValue stored for the primitive fields. A
     * change to either side's order would feed an id into the String cast.
     */
    public AssignmentStatus(Parcel in)
    {
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.studentUserId = ((int) in.readValue((int.class.getClassLoader())));
        this.assignmentStatus = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentStatus()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(assignmentId);
        dest.writeValue(studentUserId);
        dest.writeValue(assignmentStatus);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
