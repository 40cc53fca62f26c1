/*
 * Records one student's state on one assignment as two ids, a name and a status string, read by
 * Gson from the annotated keys. It is parceled as four values in a fixed order, and
 * AssignmentDetail parcels a list of these objects inside its own data.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentAssignment implements Serializable, Parcelable {

    public static final long serialVersionUID = -3243153342036607791L;
    /**
     * Uses the same JSON key as AssignmentDetail's assignmentId.
     */
    @SerializedName("Assignment_ID")
    public int assignmentId;
    @SerializedName("Student_UserID")
    public int studentUserId;
    @SerializedName("studentname")
    public String studentName;
    @SerializedName("Status")
    public String status;
    public final static Creator<StudentAssignment> CREATOR = new Creator<StudentAssignment>() {

        public StudentAssignment createFromParcel(Parcel in) {
            return new StudentAssignment(in);
        }

        public StudentAssignment[] newArray(int size) {
            return (new StudentAssignment[size]);
        }

    };

    /**
     * Reads the two ints, then the two strings, matching writeToParcel. Each int read gets back
     * the Integer that writeValue boxed.
     */
    public StudentAssignment(Parcel in) {
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.studentUserId = ((int) in.readValue((int.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentAssignment() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assignmentId);
        dest.writeValue(studentUserId);
        dest.writeValue(studentName);
        dest.writeValue(status);
    }
}
