/*
 * Teacher file entry of a group assignment, stored in AssignmentDetails.teacherFiles, with
 * assignment id, file type and file path. It uses the same JSON keys and parcel order as
 * AssignmentFile but is a separate type, and writeValue records which class each parcel holds.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupAssignmentFile implements Serializable, Parcelable{
    public final static long serialVersionUID = -9220850707878981535L;

    @com.google.gson.annotations.SerializedName("Assignment_ID")
    public int assignmentId;

    @com.google.gson.annotations.SerializedName("File_type")
    public String fileType;

    @com.google.gson.annotations.SerializedName("File_Path")
    public String filePath;
    
    public GroupAssignmentFile(Parcel in) {
        // Unboxes the Integer that writeValue stored for the id. The order is id, type and then
        // path, as in writeToParcel.
        this.assignmentId = (int) in.readValue((Integer.class.getClassLoader()));
        this.fileType = (String) in.readValue((String.class.getClassLoader()));
        this.filePath = (String) in.readValue((String.class.getClassLoader()));
    }

    public GroupAssignmentFile(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(assignmentId);
        dest.writeValue(fileType);
        dest.writeValue(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupAssignmentFile> CREATOR = new Parcelable.Creator<GroupAssignmentFile>() {
        @Override
        public GroupAssignmentFile createFromParcel(Parcel source) {
            return new GroupAssignmentFile(source);
        }

        @Override
        public GroupAssignmentFile[] newArray(int i) {
            return new GroupAssignmentFile[i];
        }
    };
}
