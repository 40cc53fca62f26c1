/*
 * Full record of one group assignment: teacher, title, status, type, result and remarks, plus
 * lists of student activity files and teacher files. Gson fills it from JSON, and it crosses
 * components as a Parcelable whose fourteen values must be read in exactly the order writeToParcel
 * writes them. Two getters expose the update timestamp and the teacher file list.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentDetails implements Serializable,Parcelable{

    public final static long serialVersionUID = 4073635597468366156L;

    @com.google.gson.annotations.SerializedName("Teacher_ID")
    public int teacherId;

    @com.google.gson.annotations.SerializedName("Status")
    public String status;

    @com.google.gson.annotations.SerializedName("teachername")
    public String teacherName;

    @com.google.gson.annotations.SerializedName("Title")
    public String title;

    @com.google.gson.annotations.SerializedName("Assignment_ID")
    public int assignmentId;

    @com.google.gson.annotations.SerializedName("Assignment_Type")
    public String assignmentType;

    @com.google.gson.annotations.SerializedName("Student_Files")
    public List<StudentActivity> studentFiles = new ArrayList<StudentActivity>();

    /**
     * Starts as "0". Gson builds objects through the no-arg constructor, so this default remains
     * when the JSON has no such key.
     */
    @com.google.gson.annotations.SerializedName("Content_Master_ID")
    public String contentMasterId = "0";

    @com.google.gson.annotations.SerializedName("Teacher_Files")
    public List<GroupAssignmentFile> teacherFiles = new ArrayList<GroupAssignmentFile>();

    /**
     * Uses the same "0" default as contentMasterId, for a result absent from the JSON.
     */
    @com.google.gson.annotations.SerializedName("Result")
    public String result = "0";

    @com.google.gson.annotations.SerializedName("Paramater_Id")
    public String parameterId;

    /**
     * Remarks arrive as an int, while resultRemarks below is a separate string field.
     */
    @com.google.gson.annotations.SerializedName("Remarks")
    public int remarks;

    @com.google.gson.annotations.SerializedName("Last_Update_TS")
    public String lastUpdateTs;
    public String getLastUpdateTS() { return lastUpdateTs; }
    /**
     * The name refers to content files, but the method returns the teacher file list itself, so
     * changes made through the result alter this object.
     */
    public List<GroupAssignmentFile> getContentFiles() { return teacherFiles; }

    @com.google.gson.annotations.SerializedName("resultRemarks")
    public String resultRemarks;
    
    /**
     * Reads the fields in the order of writeToParcel, and the casts unbox the int fields from
     * their Integer form. readList fills the empty ArrayLists created by the field initializers.
     * The "0" defaults are overwritten by whatever was parcelled, including null.
     */
    @SuppressWarnings({"unchecked"})
    public AssignmentDetails(Parcel in) {
        this.teacherId = (int) in.readValue((Integer.class.getClassLoader()));
        this.status = (String) in.readValue((String.class.getClassLoader()));
        this.teacherName = (String) in.readValue((String.class.getClassLoader()));
        this.title = (String) in.readValue((String.class.getClassLoader()));
        this.assignmentId = (int) in.readValue((Integer.class.getClassLoader()));
        this.assignmentType = (String) in.readValue((String.class.getClassLoader()));
        // List elements are rebuilt using the class loader of StudentActivity, so each element
        // comes back as that type.
        in.readList(this.studentFiles, (StudentActivity.class.getClassLoader()));
        this.contentMasterId =  (String) in.readValue((String.class.getClassLoader()));
        in.readList(this.teacherFiles, (GroupAssignmentFile.class.getClassLoader()));
        this.result =  (String) in.readValue((String.class.getClassLoader()));
        this.parameterId = (String) in.readValue((String.class.getClassLoader()));
        this.remarks = (int) in.readValue((Integer.class.getClassLoader()));
        this.lastUpdateTs = (String) in.readValue((String.class.getClassLoader()));
        this.resultRemarks = (String) in.readValue((String.class.getClassLoader()));

    }

    public AssignmentDetails(){}

    /**
     * Adding a field means adding it at the matching position here and in the Parcel constructor;
     * otherwise every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(status);
        dest.writeValue(teacherName);
        dest.writeValue(title);
        dest.writeValue(assignmentId);
        dest.writeValue(assignmentType);
        dest.writeList(studentFiles);
        dest.writeValue(contentMasterId);
        dest.writeList(teacherFiles);
        dest.writeValue(result);
        dest.writeValue(parameterId);
        dest.writeValue(remarks);
        dest.writeValue(lastUpdateTs);
        dest.writeValue(resultRemarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentDetails> CREATOR = new Parcelable.Creator<AssignmentDetails>(){
        @Override
        public AssignmentDetails createFromParcel(Parcel source) {
            return new AssignmentDetails(source);
        }

        @Override
        public AssignmentDetails[] newArray(int i) {
            return new AssignmentDetails[i];
        }
    };
}
