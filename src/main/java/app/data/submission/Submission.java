/*
 * Describes one piece of work a student submits for an assignment: the assignment and student ids,
 * a content path and type, and a progress string, all mapped by Gson from the annotated JSON keys.
 * SubmissionList gathers these under "substuassignment". Parceling writes the five fields in
 * declaration order, and the Parcel constructor reads them back in the same order through CREATOR.
 */
package app.data.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Submission implements Serializable, Parcelable
{

    @SerializedName("Assignment_ID")
    public int assignmentId;
    /**
     * The JSON key here is "Student_Id", not the "Student_UserID" that AssignmentStatus and
     * StudentAssignment use, so the student id arrives under a different name in this payload.
     */
    @SerializedName("Student_Id")
    public int studentId;
    @SerializedName("Content_Path")
    public String contentPath;
    @SerializedName("Content_Type")
    public String contentType;
    @SerializedName("Progress")
    public String progress;
    public final static long serialVersionUID = 7625510369287997041L;
    public final static Parcelable.Creator<Submission> CREATOR = new Creator<Submission>()
    {


        public Submission createFromParcel(Parcel in)
        {
            return new Submission(in);
        }

        public Submission[] newArray(int size)
        {
            return (new Submission[size]);
        }

    }
            ;

    /**
     * Reads ids before strings, matching writeToParcel; the int casts unbox the stored Integer
     * values.
     */
    public Submission(Parcel in)
    {
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.studentId = ((int) in.readValue((int.class.getClassLoader())));
        this.contentPath = ((String) in.readValue((String.class.getClassLoader())));
        this.contentType = ((String) in.readValue((String.class.getClassLoader())));
        this.progress = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Submission()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(assignmentId);
        dest.writeValue(studentId);
        dest.writeValue(contentPath);
        dest.writeValue(contentType);
        dest.writeValue(progress);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
