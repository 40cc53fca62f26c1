/*
 * One student submission entry of a group assignment, with content type, path and activity id,
 * read by Gson and parcelled inside AssignmentDetails.studentFiles. Its getters present the
 * content fields under file-type and file-path names.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StudentActivity implements Serializable,Parcelable{

    public final static long serialVersionUID = 3903659072278528118L;

    @com.google.gson.annotations.SerializedName("Content_Type")
    public String contentType;

    @com.google.gson.annotations.SerializedName("Content_Path")
    public String contentPath;
    public String getFileType() { return contentType; }
    public String getFilePath() { return contentPath; }

    @com.google.gson.annotations.SerializedName("Student_Activity_Id")
    public int studentActivityId;
    
    public StudentActivity(Parcel in) {
        // The path is read before the type, matching writeToParcel rather than declaration order.
        // Reordering one side alone would swap the two strings.
        this.contentPath = (String) in.readValue((String.class.getClassLoader()));
        this.contentType = (String) in.readValue((String.class.getClassLoader()));
        // The id comes back as an Integer and the cast unboxes it.
        this.studentActivityId = (int) in.readValue((Integer.class.getClassLoader()));
    }

    public StudentActivity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentPath);
        dest.writeValue(contentType);
        dest.writeValue(studentActivityId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentActivity> CREATOR = new Parcelable.Creator<StudentActivity>(){

        @Override
        public StudentActivity createFromParcel(Parcel source) {
            return new StudentActivity(source);
        }

        @Override
        public StudentActivity[] newArray(int i) {
            return new StudentActivity[i];
        }
    };


}
