/*
 * Describes one file attached to an assignment by assignment id, file type and path. Gson maps it
 * from JSON, and it moves between components as a Parcelable. The parcel holds the three values in
 * declaration order, and the Parcel constructor must read them in the same order that
 * writeToParcel writes them.
 */
package app.assignment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignmentFile implements Serializable, Parcelable{

    public final static long serialVersionUID = -6223229733776993848L;

    @com.google.gson.annotations.SerializedName("Assignment_ID")
    public int assignmentId;

    @com.google.gson.annotations.SerializedName("File_type")
    public String fileType;

    @com.google.gson.annotations.SerializedName("File_Path")
    public String filePath;

    public AssignmentFile(Parcel in) {
        // writeValue boxes the int, so readValue returns an Integer here and the cast unboxes it.
        this.assignmentId = (int) in.readValue((Integer.class.getClassLoader()));
        this.fileType = (String) in.readValue((String.class.getClassLoader()));
        this.filePath = (String) in.readValue((String.class.getClassLoader()));
    }

    public AssignmentFile(){}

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

    public static final Parcelable.Creator<AssignmentFile> CREATOR = new Parcelable.Creator<AssignmentFile>() {

        @Override
        public AssignmentFile createFromParcel(Parcel source) {
            return new AssignmentFile(source);
        }

        @Override
        public AssignmentFile[] newArray(int i) {
            return new AssignmentFile[i];
        }
    };
}
