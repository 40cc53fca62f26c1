/*
 * Wraps the list of ContentFile records that Gson reads from the "assignmentfile" key, so the
 * whole list can travel as one Parcel or serialized object. The Parcel constructor rebuilds each
 * element through ContentFile's CREATOR, using the class loader passed to readList.
 */
package app.data.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentFileList implements Serializable, Parcelable {

    @SerializedName("assignmentfile")
    public List<ContentFile> files;
    public final static long serialVersionUID = -1180207704758951766L;
    public final static Parcelable.Creator<ContentFileList> CREATOR = new Creator<ContentFileList>() {


        public ContentFileList createFromParcel(Parcel in) {
            return new ContentFileList(in);
        }

        public ContentFileList[] newArray(int size) {
            return (new ContentFileList[size]);
        }

    }
            ;

    public ContentFileList(Parcel in) {
        // The field is given a new empty list inside the call, so readList appends the parcelled
        // elements into it.
        in.readList(this.files = new ArrayList<ContentFile>(), (ContentFile.class.getClassLoader()));
    }

    /**
     * Starts with an empty list rather than null, so files can be added at once.
     */
    public ContentFileList() {
        this.files = new ArrayList<ContentFile>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
