/*
 * Carries an assignment id with the group ids and student ids it targets, for Gson JSON mapping
 * and Parcelable transfer. The parcel order is id, then student ids, then group ids, which differs
 * from declaration order; both sides must keep it.
 */
package app.assignment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AssignmentIds implements Parcelable {

    @com.google.gson.annotations.SerializedName("assignment_id")
    public Integer assignmentId;

    @com.google.gson.annotations.SerializedName("group_id")
    public List<Integer> groupIds = new ArrayList<>();

    @com.google.gson.annotations.SerializedName("student_id")
    public List<Integer> studentIds = new ArrayList<>();

    @SuppressWarnings({"unchecked"})
    public AssignmentIds(Parcel in) {
        // The id is a nullable Integer, so a missing id is written and read back as null.
        this.assignmentId = (Integer) in.readValue((Integer.class.getClassLoader()));
        // readList appends into the lists that the field initializers already created, so each
        // list is empty before the read.
        in.readList(this.studentIds, (Integer.class.getClassLoader()));
        in.readList(this.groupIds, (Integer.class.getClassLoader()));
    }

    public AssignmentIds(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assignmentId);
        dest.writeList(studentIds);
        dest.writeList(groupIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentIds> CREATOR = new Parcelable.Creator<AssignmentIds>() {
        @Override
        public AssignmentIds createFromParcel(Parcel parcel) {
            return new AssignmentIds(parcel);
        }

        @Override
        public AssignmentIds[] newArray(int i) {
            return new AssignmentIds[i];
        }
    };
}
