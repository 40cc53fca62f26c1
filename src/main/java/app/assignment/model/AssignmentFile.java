/*
 * Describes one file linked to an assignment, mapped from JSON keys by Gson and copied through a
 * Parcel or Java serialization. The Parcel constructor reads the four values in the order
 * writeToParcel writes them: mapping id, file type, content id, then path.
 */
package app.assignment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentFile implements Serializable, Parcelable {

    public static final long serialVersionUID = -4683953133652441441L;
    @SerializedName("Mapping_ID")
    public int mappingId;
    /**
     * Exposes mappingId as the file's id.
     */
    public int getId() { return mappingId; }

    @SerializedName("File_type")
    public String fileType;

    @SerializedName("Content_ID")
    public int contentId;

    @SerializedName("File_Path")
    public String filePath;

    public final static Creator<AssignmentFile> CREATOR = new Creator<AssignmentFile>() {

        @SuppressWarnings({
                "unchecked"
        })
        public AssignmentFile createFromParcel(Parcel in) {
            return new AssignmentFile(in);
        }

        public AssignmentFile[] newArray(int size) {
            return (new AssignmentFile[size]);
        }

    };

    /**
     * The order must match writeToParcel, since a shift would make an int cast receive a String
     * and throw. The two int reads unbox Integers that writeValue boxed.
     */
    public AssignmentFile(Parcel in) {
        this.mappingId = ((int) in.readValue((int.class.getClassLoader())));
        this.fileType = ((String) in.readValue((String.class.getClassLoader())));
        this.contentId = ((int) in.readValue((int.class.getClassLoader())));
        this.filePath = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssignmentFile() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mappingId);
        dest.writeValue(fileType);
        dest.writeValue(contentId);
        dest.writeValue(filePath);
    }
}
