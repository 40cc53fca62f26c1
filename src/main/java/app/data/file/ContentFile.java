/*
 * Holds one file record of an assignment, filled by Gson from JSON keys such as "File_Path" and
 * passed between Android components as a Parcelable or Serializable. writeToParcel writes the five
 * fields as values in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two sequences must change together.
 */
package app.data.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentFile implements Serializable, Parcelable
{

    @SerializedName("Assignment_ID")
    public int assignmentId;
    @SerializedName("File_type")
    public String fileType;
    @SerializedName("Content_ID")
    public int contentId;
    @SerializedName("File_Path")
    public String filePath;
    @SerializedName("Last_updated_ID")
    public int lastUpdatedId;
    /**
     * Kept fixed so Java serialization of stored instances still matches after the class is
     * edited.
     */
    public final static long serialVersionUID = 3583560966819807373L;
    public final static Parcelable.Creator<ContentFile> CREATOR = new Creator<ContentFile>()
    {


        public ContentFile createFromParcel(Parcel in)
        {
            return new ContentFile(in);
        }

        public ContentFile[] newArray(int size)
        {
            return (new ContentFile[size]);
        }

    }
            ;

    /**
     * Each readValue returns a boxed value that is cast back to int or String. The order must
     * match writeToParcel exactly, or values shift into the wrong fields.
     */
    public ContentFile(Parcel in)
    {
        this.assignmentId = ((int) in.readValue((int.class.getClassLoader())));
        this.fileType = ((String) in.readValue((String.class.getClassLoader())));
        this.contentId = ((int) in.readValue((int.class.getClassLoader())));
        this.filePath = ((String) in.readValue((String.class.getClassLoader())));
        this.lastUpdatedId = ((int) in.readValue((int.class.getClassLoader())));
    }

    public ContentFile()
    {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(assignmentId);
        dest.writeValue(fileType);
        dest.writeValue(contentId);
        dest.writeValue(filePath);
        dest.writeValue(lastUpdatedId);
    }

    /**
     * Returning 0 tells Android the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

}
