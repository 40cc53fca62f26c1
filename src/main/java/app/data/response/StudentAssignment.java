/*
 * Describes one student's assignment as returned inside ResponseData: title, type, due date,
 * status, result, remarks, and the files the student attached as StudentFile entries. Gson fills
 * the fields from keys such as "DUE_DATE" and "Student_Files", and the three getters return the
 * stored name, due date and update stamp. For parceling, writeToParcel and the Parcel constructor
 * share one fixed sequence of eleven entries. That sequence differs from declaration order and
 * places the file list after assignmentType instead of first.
 */
package app.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentAssignment implements Serializable, Parcelable
{

    @SerializedName("Student_Files")
    public List<StudentFile> studentFiles = null;
    @SerializedName("Status")
    public String status;
    @SerializedName("DUE_DATE")
    public String dueDate;
    @SerializedName("studentname")
    public String studentName;
    @SerializedName("Title")
    public String title;
    @SerializedName("Assignment_ID")
    public int assignmentId;
    @SerializedName("Assignment_Type")
    public String assignmentType;
    @SerializedName("Student_UserID")
    public int studentUserId;
    @SerializedName("Result")
    public String result;
    @SerializedName("Remarks")
    public String remarks;
    @SerializedName("Last_Update_TS")
    public String lastUpdateTs;
    /**
     * Dates and timestamps stay as the raw strings from JSON; these getters do no parsing or
     * formatting.
     */
    public String getStudentname() { return studentName; }
    public String getDuedate() { return dueDate; }
    public String getLastUpdateTS() { return lastUpdateTs; }
    public final static long serialVersionUID = 6576464032953084644L;
    public final static Parcelable.Creator<StudentAssignment> CREATOR = new Creator<StudentAssignment>()
    {


        public StudentAssignment createFromParcel(Parcel in)
        {
            return new StudentAssignment(in);
        }

        public StudentAssignment[] newArray(int size)
        {
            return (new StudentAssignment[size]);
        }

    }
            ;

    /**
     * The read sequence is status, dueDate, studentName, title, assignmentId, assignmentType,
     * files, studentUserId, result, remarks, lastUpdateTs. writeToParcel must follow it entry for
     * entry.
     */
    public StudentAssignment(Parcel in)
    {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.dueDate = ((String) in.readValue((String.class.getClassLoader())));
        this.studentName = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.assignmentType = ((String) in.readValue((String.class.getClassLoader())));
        in.readList(this.studentFiles = new ArrayList<StudentFile>(), (StudentFile.class.getClassLoader()));
        this.studentUserId = ((int) in.readValue((int.class.getClassLoader())));
        this.result = ((String) in.readValue((int.class.getClassLoader())));
        this.remarks = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdateTs = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentAssignment()
    {
    }

    /**
     * The list goes out through writeList between assignmentType and studentUserId, so the
     * readList call in the Parcel constructor finds it at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(status);
        dest.writeValue(dueDate);
        dest.writeValue(studentName);
        dest.writeValue(title);
        dest.writeValue(assignmentId);
        dest.writeValue(assignmentType);
        dest.writeList(studentFiles);
        dest.writeValue(studentUserId);
        dest.writeValue(result);
        dest.writeValue(remarks);
        dest.writeValue(lastUpdateTs);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
