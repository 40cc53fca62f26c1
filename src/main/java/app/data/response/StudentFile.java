/*
 * Names one file a student attached to an assignment: the assignment id, a content path and a
 * content type, mapped by Gson from "Assignment_ID", "Content_Path" and "Content_Type".
 * StudentAssignment holds a list of these and parcels it with writeList, which calls writeToParcel
 * here for each element.
 */
package app.data.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentFile implements Serializable, Parcelable
{


    @SerializedName("Assignment_ID")
    public int assignmentId;
    @SerializedName("Content_Path")
    public String contentPath;
    @SerializedName("Content_Type")
    public String contentType;
    public final static long serialVersionUID = 1136568808923533326L;
    public final static Parcelable.Creator<StudentFile> CREATOR = new Creator<StudentFile>()
    {


        public StudentFile createFromParcel(Parcel in)
        {
            return new StudentFile(in);
        }

        public StudentFile[] newArray(int size)
        {
            return (new StudentFile[size]);
        }

    }
            ;

    /**
     * Fields come back in write order: id, path, type.
     */
    public StudentFile(Parcel in)
    {
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.contentPath = ((String) in.readValue((String.class.getClassLoader())));
        this.contentType = ((String) in.readValue((String.class.getClassLoader())));
    }

    public StudentFile()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(assignmentId);
        dest.writeValue(contentPath);
        dest.writeValue(contentType);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
