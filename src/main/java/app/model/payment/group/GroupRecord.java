/*
 * Describes one payment group from JSON: its identifiers, its description and the StudentInfo
 * entries that belong to it, passed between components through a Parcel. Fields go out and come
 * back in one fixed order, with the student list in the fourth slot. The constructor and
 * writeToParcel must keep that order aligned, or every later value lands on the wrong field.
 */
package app.model.payment.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupRecord implements Serializable, Parcelable
{

    /**
     * Keys in this class mix capitalized and lowercase forms; Gson matches them case-sensitively,
     * so each must match the JSON's spelling exactly.
     */
    @SerializedName("Group_ID")
    public Long groupId;
    @SerializedName("institution_user_id")
    public Long institutionUserId;
    @SerializedName("Institution_ID")
    public Long institutionId;
    /**
     * Null until Gson fills it. After a Parcel round trip a null list comes back empty, since
     * writeList records it as length -1 and readList adds nothing.
     */
    @SerializedName("student_info")
    public List<StudentInfo> students = null;
    @SerializedName("course_id")
    public Long courseId;
    @SerializedName("Group_Description")
    public String groupDescription;
    public final static long serialVersionUID = 7438846933442341247L;

    public static final Parcelable.Creator<GroupRecord> CREATOR = new Parcelable.Creator<GroupRecord>() {


        public GroupRecord createFromParcel(Parcel in) {
            return new GroupRecord(in);
        }

        public GroupRecord[] newArray(int size) {
            return new GroupRecord[size];

        }
    };

    public GroupRecord(Parcel in) {
        groupId = (Long) in.readValue(Long.class.getClassLoader());
        institutionUserId = (Long) in.readValue(Long.class.getClassLoader());
        institutionId = (Long) in.readValue(Long.class.getClassLoader());
        // readList fills the given list, so it must exist first
        students = new ArrayList<>();
        // Each element is rebuilt through StudentInfo's CREATOR, located through the class loader
        // passed here.
        in.readList(students, StudentInfo.class.getClassLoader());
        courseId = (Long) in.readValue(Long.class.getClassLoader());
        groupDescription = (String) in.readValue(String.class.getClassLoader());
    }

    public GroupRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(groupId);
        out.writeValue(institutionUserId);
        out.writeValue(institutionId);
        out.writeList(students);
        out.writeValue(courseId);
        out.writeValue(groupDescription);
    }

}
