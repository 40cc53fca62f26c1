/*
 * Holds one assignment content record that Gson fills from JSON and that can move between Android
 * components as a Parcelable. Besides the file type, path and title, it can carry a response
 * status and a list of content file items. The parcel form carries the file type and then the
 * path, so the Parcel constructor and writeToParcel must keep that same order.
 */
package app.assignment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignmentContent implements Serializable, Parcelable{

    public final static long serialVersionUID = -1339126718901301494L;

    @com.google.gson.annotations.SerializedName("content_filetype")
    public String contentFileType;

    @com.google.gson.annotations.SerializedName("content_path")
    public String contentPath;

    @com.google.gson.annotations.SerializedName("assignmentTitle")
    public String assignmentTitle;

    /**
     * Reads values in the order writeToParcel wrote them. Fields outside the parcel keep their
     * initial values: items starts as an empty list and the rest are null.
     */
    public AssignmentContent(Parcel in) {
        this.contentFileType = (String) in.readValue((String.class.getClassLoader()));
        this.contentPath = (String) in.readValue((String.class.getClassLoader()));
    }

    public AssignmentContent(){}

    // As a response: its status and the content files.
    @com.google.gson.annotations.SerializedName("attributes")
    public AssignmentStatus attributes;
    @com.google.gson.annotations.SerializedName("responseList")
    public java.util.List<Item> items = new java.util.ArrayList<>();

    /**
     * Item fields have no SerializedName, so their JSON keys follow the field names as written.
     */
    public static class Item {
        public String contentId, fileBaseName, fileStem, fileExtension, fileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(contentFileType);
        dest.writeValue(contentPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentContent> CREATOR = new Parcelable.Creator<AssignmentContent>(){
        @Override
        public AssignmentContent createFromParcel(Parcel source) {

            return new AssignmentContent(source);
        }

        @Override
        public AssignmentContent[] newArray(int i) {return new AssignmentContent[i];}
    };
}
