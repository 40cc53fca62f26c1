/*
 * Holds one assignment decoded from JSON by Gson, with each field matched to the key in its
 * annotation, and carries it between Android components through a Parcel or Java serialization.
 * Its three lists hold AssignmentFile and StudentAssignment objects, and each of those parcels
 * itself. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so a
 * new field must go at the same position in both.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentDetail implements Serializable, Parcelable
{
    /**
     * Fixes the Java serialization version, so changing it makes instances serialized earlier
     * unreadable.
     */
    public static final long serialVersionUID = -5132887979351384918L;
    @SerializedName("Assignment_ID")
    public int assignmentId;

    @SerializedName("Teacher_ID")
    public int teacherId;

    @SerializedName("Title")
    public String title;

    @SerializedName("complete_assignment")
    public String completeAssignment;

    @SerializedName("incomplete_assignment")
    public String incompleteAssignment;

    @SerializedName("Last_Update_ID")
    public int lastUpdateId;

    @SerializedName("Last_Update_TS")
    public String lastUpdateTs;
    public String getLastUpdateTS() { return lastUpdateTs; }
    /**
     * Returns the teacher's files, not uploadFiles.
     */
    public List<AssignmentFile> getFiles() { return teacherFiles; }

    @SerializedName("Teacher_Files")
    public List<AssignmentFile> teacherFiles = new ArrayList<AssignmentFile>();

    @SerializedName("uploadfile_dtls")
    public List<AssignmentFile> uploadFiles = new ArrayList<AssignmentFile>();

    /**
     * Has no annotation, so Gson uses its default naming for the key. In the Parcel this list sits
     * between teacherId and assignmentId.
     */
    public List<StudentAssignment> assignments = new ArrayList<StudentAssignment>();

    /**
     * The empty-string default survives only when the key is missing from the JSON. A null read
     * from a Parcel replaces it.
     */
    @SerializedName("assign_students")
    public String assignStudents = "";

    @SerializedName("review_assignment")
    public String reviewAssignment;

    public final static Creator<AssignmentDetail> CREATOR = new Creator<AssignmentDetail>() {


        @SuppressWarnings({
                "unchecked"
        })
        public AssignmentDetail createFromParcel(Parcel in) {
            return new AssignmentDetail(in);
        }

        public AssignmentDetail[] newArray(int size) {
            return (new AssignmentDetail[size]);
        }

    };

    public AssignmentDetail(Parcel in) {
        // The int was written boxed as an Integer, so readValue returns an Integer and the cast
        // unboxes it.
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        // Appends into the list the field initializer already created. This list is read second
        // because writeToParcel writes it second.
        in.readList(this.assignments, (StudentAssignment.class.getClassLoader()));
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        in.readList(this.uploadFiles, (AssignmentFile.class.getClassLoader()));
        in.readList(this.teacherFiles, (AssignmentFile.class.getClassLoader()));
        this.lastUpdateTs = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdateId = ((int) in.readValue((int.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.completeAssignment = ((String) in.readValue((String.class.getClassLoader())));
        this.incompleteAssignment = ((String) in.readValue((String.class.getClassLoader())));
        this.assignStudents = ((String) in.readValue((String.class.getClassLoader())));
        this.reviewAssignment = ((String) in.readValue((String.class.getClassLoader())));

    }

    public AssignmentDetail() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This write sequence is the format the Parcel constructor reads back. Reordering one side
     * alone would put values into the wrong fields, or make an int cast throw on a String.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeList(assignments);
        dest.writeValue(assignmentId);
        dest.writeList(uploadFiles);
        dest.writeList(teacherFiles);
        dest.writeValue(lastUpdateTs);
        dest.writeValue(lastUpdateId);
        dest.writeValue(title);
        dest.writeValue(completeAssignment);
        dest.writeValue(incompleteAssignment);
        dest.writeValue(assignStudents);
        dest.writeValue(reviewAssignment);
    }

}
