/*
 * Per-student attendance mark for a session, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle status, studentId
 * and groupId in the same order, and the two must stay in step.
 */
package app.attendance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AttendanceRecord implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("student_id")
    public Integer studentId;
    @com.google.gson.annotations.SerializedName("status")
    public Integer status;
    @com.google.gson.annotations.SerializedName("group_id")
    public Integer groupId;
    public final static long serialVersionUID = -4526264549939366524L;
    public final static Creator<AttendanceRecord> CREATOR = new Creator<AttendanceRecord>() {


        @Override
        public AttendanceRecord createFromParcel(Parcel in) {
            return new AttendanceRecord(in);
        }

        @Override
        public AttendanceRecord[] newArray(int size) {
            return (new AttendanceRecord[size]);
        }

    }
            ;

    public AttendanceRecord(Parcel in) {
        // Reads in the order that writeToParcel wrote. readValue gives back the boxed values, so a
        // null field comes back as null.
        this.status = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.groupId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public AttendanceRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(studentId);
        dest.writeValue(groupId);
    }



}
