/*
 * One meeting's attendance: its meeting id, teacher id and group flag, plus the list of
 * per-student records. It is serializable through Gson and parcelable for Android. The parcel
 * layout is teacherId, isGroup, the record list, then meetingId, and the Parcel constructor must
 * read the fields in exactly that order.
 */
package app.attendance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendanceSession implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("meeting_id")
    public Integer meetingId;
    @com.google.gson.annotations.SerializedName("is_group")
    public Integer isGroup;
    /**
     * Starts as an empty list rather than null, so readList in the Parcel constructor has a list
     * to fill, and the field holds an empty list unless the JSON sets it.
     */
    @com.google.gson.annotations.SerializedName("attendance_details")
    public List<AttendanceRecord> attendanceDetails = new ArrayList<>();
    @com.google.gson.annotations.SerializedName("teacher_id")
    public Integer teacherId;
    public final static long serialVersionUID = 3460858278431321434L;
    public final static Creator<AttendanceSession> CREATOR = new Creator<AttendanceSession>() {


        @Override
        public AttendanceSession createFromParcel(Parcel in) {
            return new AttendanceSession(in);
        }

        @Override
        public AttendanceSession[] newArray(int size) {
            return (new AttendanceSession[size]);
        }

    }
            ;

    public AttendanceSession(Parcel in) {
        this.teacherId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.isGroup = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // Fills the already-created list. Each element is rebuilt through
        // AttendanceRecord.CREATOR, using that class's loader.
        in.readList(this.attendanceDetails, (AttendanceRecord.class.getClassLoader()));
        this.meetingId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public AttendanceSession() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(isGroup);
        dest.writeList(attendanceDetails);
        dest.writeValue(meetingId);
    }
}
