/*
 * Holds the status and status_desc of a student-group response as Gson reads them, and can be
 * parceled or Java-serialized.
 */
package app.model.student;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StudentStatus implements Serializable, Parcelable {
    public static final long serialVersionUID = 6215416646980664422L;

    @SerializedName("status") public String status;
    @SerializedName("status_desc") public String statusDesc;

    /**
     * Reads status and then statusDesc, the order writeToParcel writes them; StudentGroupResponse
     * rebuilds this object through CREATOR when it reads its attributes value.
     */
    public StudentStatus(Parcel in) {
        this.status = (String) in.readValue(String.class.getClassLoader());
        this.statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StudentStatus> CREATOR = new Creator<StudentStatus>() {
        @Override
        public StudentStatus createFromParcel(Parcel in) {
            return new StudentStatus(in);
        }

        @Override
        public StudentStatus[] newArray(int size) {
            return new StudentStatus[size];
        }
    };

    public StudentStatus() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each String, so a null status or description is written as null and read
        // back as null.
        dest.writeValue(status);
        dest.writeValue(statusDesc);
    }
}
