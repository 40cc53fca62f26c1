/*
 * Links one assignment to one group with a last update id and a due date string, for Gson mapping
 * and Parcelable transfer. The three ints and the date are parcelled in declaration order, and
 * both sides must keep that order.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignmentGroup implements Serializable, Parcelable{

    public final static long serialVersionUID = -5231148993868209783L;

    @com.google.gson.annotations.SerializedName("assignment_id")
    public int assignmentId;

    @com.google.gson.annotations.SerializedName("last_update_id")
    public int lastUpdateId;

    @com.google.gson.annotations.SerializedName("group_id")
    public int groupId;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @com.google.gson.annotations.SerializedName("assignment_duedate")
    public String assignmentDuedate;

    /**
     * The casts unbox the Integers that writeValue stored for the three ints. The due date comes
     * back as whatever string was written, null included.
     */
    public AssignmentGroup(Parcel in) {
        this.assignmentId = (int) in.readValue(Integer.class.getClassLoader());
        this.lastUpdateId = (int) in.readValue(Integer.class.getClassLoader());
        this.groupId =  (int) in.readValue(Integer.class.getClassLoader());
        this.assignmentDuedate = (String) in.readValue(String.class.getClassLoader());
    }

    public AssignmentGroup(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assignmentId);
        dest.writeValue(lastUpdateId);
        dest.writeValue(groupId);
        dest.writeValue(assignmentDuedate);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<AssignmentGroup> CREATOR = new Parcelable.Creator<AssignmentGroup>() {
        @Override
        public AssignmentGroup createFromParcel(Parcel source) {
            return new AssignmentGroup(source);
        }

        @Override
        public AssignmentGroup[] newArray(int i) {
            return new AssignmentGroup[i];
        }
    };
}
