/*
 * Summarises one student group: its description, institution, student count, and the id and
 * timestamp of the last update. getId returns the group's id. Gson fills the object from JSON, and
 * it can be parceled or Java-serialized.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StudentGroupSummary implements Serializable, Parcelable {
    public static final long serialVersionUID = -7736900730344085990L;

    @SerializedName("lASTUPDATETIMESTAMP") public String lastUpdateTimestamp;
    @SerializedName("groupDescription") public String groupDescription;
    @SerializedName("institutionID") public int institutionId;
    @SerializedName("total_student") public int totalStudent;
    @SerializedName("groupID") public int groupId;
    @SerializedName("lASTUPDATEID") public int lastUpdateId;

    /**
     * Reads in the order writeToParcel writes, which differs from the declarations: timestamp,
     * institutionId, description, totalStudent, lastUpdateId, groupId. Following the declarations
     * instead would read institutionId's Integer into groupDescription, and the String cast would
     * throw.
     */
    public StudentGroupSummary(Parcel in) {
        this.lastUpdateTimestamp = (String) in.readValue(String.class.getClassLoader());
        this.institutionId = (Integer) in.readValue(int.class.getClassLoader());
        this.groupDescription = (String) in.readValue(String.class.getClassLoader());
        this.totalStudent = (Integer) in.readValue(int.class.getClassLoader());
        this.lastUpdateId = (Integer) in.readValue(int.class.getClassLoader());
        this.groupId = (Integer) in.readValue(int.class.getClassLoader());
    }

    public static final Creator<StudentGroupSummary> CREATOR = new Creator<StudentGroupSummary>() {
        @Override
        public StudentGroupSummary createFromParcel(Parcel in) {
            return new StudentGroupSummary(in);
        }

        @Override
        public StudentGroupSummary[] newArray(int size) {
            return new StudentGroupSummary[size];
        }
    };

    public StudentGroupSummary() {

    }

    /**
     * Returns groupId, so callers asking for an id get the group's id rather than a separate
     * field.
     */
    public int getId() { return groupId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lastUpdateTimestamp);
        dest.writeValue(institutionId);
        dest.writeValue(groupDescription);
        dest.writeValue(totalStudent);
        dest.writeValue(lastUpdateId);
        dest.writeValue(groupId);
    }
}
