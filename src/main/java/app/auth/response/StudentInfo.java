/*
 * Identity of one student from the sign-in response, with user id, image and name, filled by Gson
 * and parcelled inside AuthResponse.
 */
package app.auth.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StudentInfo implements Serializable, Parcelable{

    public final static long serialVersionUID = -1114271480308791171L;

    @com.google.gson.annotations.SerializedName("Student_UserID")
    public Integer studentUserId;
    /**
     * String.valueOf on the Integer gives "42" for id 42, and gives the text "null" when the id is
     * absent; it never returns a null reference.
     */
    public String getId() { return String.valueOf(studentUserId); }

    @com.google.gson.annotations.SerializedName("student_image")
    public String studentImage;

    @com.google.gson.annotations.SerializedName("student_name")
    public String studentName;

    public StudentInfo(Parcel in) {
        // The order is id, name and then image, matching writeToParcel but not declaration order.
        // The id stays a nullable Integer.
        this.studentUserId = (Integer) in.readValue((Integer.class.getClassLoader()));
        this.studentName = (String) in.readValue((String.class.getClassLoader()));
        this.studentImage = (String) in.readValue((String.class.getClassLoader()));
    }

    public StudentInfo(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(studentUserId);
        dest.writeValue(studentName);
        dest.writeValue(studentImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>(){
      
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int i) {
            return new StudentInfo[i];
        }
    };


}
