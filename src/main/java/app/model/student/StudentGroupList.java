/*
 * Wraps a list of StudentGroupItem entries under the addstudentgroup JSON key, returns it through
 * getItems, and parcels it element by element.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StudentGroupList implements Serializable, Parcelable {
    public static final long serialVersionUID = 8291490651928969252L;

    @SerializedName("addstudentgroup") public List<StudentGroupItem> addStudentGroup;

    /**
     * readList appends to the list it receives, so an empty list is made first; each element is
     * rebuilt through StudentGroupItem's CREATOR, found with the class loader passed in.
     */
    public StudentGroupList(Parcel in) {
        this.addStudentGroup = new ArrayList<>();
        in.readList(this.addStudentGroup, StudentGroupItem.class.getClassLoader());
    }

    public static final Creator<StudentGroupList> CREATOR = new Creator<StudentGroupList>() {
        @Override
        public StudentGroupList createFromParcel(Parcel in) {
            return new StudentGroupList(in);
        }

        @Override
        public StudentGroupList[] newArray(int size) {
            return new StudentGroupList[size];
        }
    };

    /**
     * Starting with an empty list keeps getItems non-null for a new instance, and for Gson when
     * the key is absent, since Gson uses this constructor.
     */
    public StudentGroupList() {
        this.addStudentGroup = new ArrayList<>();
    }

    public List<StudentGroupItem> getItems() { return addStudentGroup; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(addStudentGroup);
    }
}
