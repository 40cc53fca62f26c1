/*
 * Records one student's membership in a teacher's group, with the mapping id and the id and
 * timestamp of the last update. Gson reads it from JSON, and it can travel through a Parcel or
 * through Java serialization. Seven fields are parceled in their declared order, and the Parcel
 * constructor must read them in that same order.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StudentGroupItem implements Serializable, Parcelable {
    public static final long serialVersionUID = 8006126083703307381L;

    @SerializedName("studentId") public int studentId;
    @SerializedName("lASTUPDATETIMESTAMP") public String lastUpdateTimestamp;
    @SerializedName("mappingID") public int mappingId;
    @SerializedName("groupDescription") public String groupDescription;
    @SerializedName("lASTUPDATEID") public int lastUpdateId;
    @SerializedName("teacherId") public int teacherId;
    @SerializedName("groupID") public int groupId;

    public StudentGroupItem(Parcel in) {
        // readValue returns each int as a boxed Integer, which is unboxed on assignment; this
        // works because writeToParcel wrote the values from primitives, so none is null.
        this.studentId = (Integer) in.readValue(int.class.getClassLoader());
        this.lastUpdateTimestamp = (String) in.readValue(String.class.getClassLoader());
        this.mappingId = (Integer) in.readValue(int.class.getClassLoader());
        this.groupDescription = (String) in.readValue(String.class.getClassLoader());
        this.lastUpdateId = (Integer) in.readValue(int.class.getClassLoader());
        this.teacherId = (Integer) in.readValue(int.class.getClassLoader());
        this.groupId = (Integer) in.readValue(int.class.getClassLoader());
    }

    public static final Creator<StudentGroupItem> CREATOR = new Creator<StudentGroupItem>() {
        @Override
        public StudentGroupItem createFromParcel(Parcel in) {
            return new StudentGroupItem(in);
        }

        @Override
        public StudentGroupItem[] newArray(int size) {
            return new StudentGroupItem[size];
        }
    };

    public StudentGroupItem() {

    }

    /**
     * These two fields have no annotation, so Gson matches them by their field names.
     * writeToParcel skips them, so both are 0 in a copy rebuilt from a Parcel.
     */
    public int institutionId, status;
    /**
     * These accessors are aliases. Created-by reads and writes teacherId, updated-by uses
     * lastUpdateId, and created-date uses lastUpdateTimestamp, so setting one changes the parceled
     * field.
     */
    public int getCreatedBy() { return teacherId; } public void setCreatedBy(int v) { teacherId = v; }
    public int getUpdatedBy() { return lastUpdateId; } public void setUpdatedBy(int v) { lastUpdateId = v; }
    public String getCreatedDate() { return lastUpdateTimestamp; } public void setCreatedDate(String v) { lastUpdateTimestamp = v; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(studentId);
        dest.writeValue(lastUpdateTimestamp);
        dest.writeValue(mappingId);
        dest.writeValue(groupDescription);
        dest.writeValue(lastUpdateId);
        dest.writeValue(teacherId);
        dest.writeValue(groupId);
    }
}
