/*
 * Holds a test entry with its teacher, title, type, content file and file type, submission date,
 * start and end times and remarks, read from JSON by Gson and carried through a Parcel or by Java
 * serialization. The Parcel constructor reads the nine values in the same order writeToParcel
 * writes them, starting with teacherId and ending with examStartTime.
 */
package app.exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamSubmission implements Serializable, Parcelable {


    public static final long serialVersionUID = -5768083427800505994L;
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("submission_date")
    public String submissionDate;
    @SerializedName("title")
    public String title;
    @SerializedName("test_type")
    public String testType;
    @SerializedName("content_filetype")
    public String contentFileType;
    @SerializedName("content_filepath")
    public String contentFilePath;
    @SerializedName("remarks")
    public String remarks;
    /**
     * These two keys use a capital T, unlike the all-lowercase exam_endtime and exam_starttime in
     * ExamDetail. Gson compares keys case-sensitively, so the two classes cannot read these fields
     * from the same JSON.
     */
    @SerializedName("exam_endTime")
    public String examEndTime;
    @SerializedName("exam_startTime")
    public String examStartTime;

    /**
     * No args constructor for use in serialization
     *
     */
    public ExamSubmission() {
    }

    public ExamSubmission(Parcel in) {
        // This is the only int here: writeValue stored it as a boxed Integer and the cast unboxes
        // it. Every other value comes back as a String or null.
        teacherId = (int) in.readValue(int.class.getClassLoader());
        submissionDate = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        testType = (String) in.readValue(String.class.getClassLoader());
        contentFileType = (String) in.readValue(String.class.getClassLoader());
        contentFilePath = (String) in.readValue(String.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        examEndTime = (String) in.readValue(String.class.getClassLoader());
        examStartTime = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(submissionDate);
        dest.writeValue(title);
        dest.writeValue(testType);
        dest.writeValue(contentFileType);
        dest.writeValue(contentFilePath);
        dest.writeValue(remarks);
        dest.writeValue(examEndTime);
        dest.writeValue(examStartTime);
    }


    /**
     * Kept under the name CREATOR because Android reads it through reflection to rebuild an
     * ExamSubmission from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ExamSubmission> CREATOR = new Parcelable.Creator<ExamSubmission>() {
        @Override
        public ExamSubmission createFromParcel(Parcel in) {
            return new ExamSubmission(in);
        }

        @Override
        public ExamSubmission[] newArray(int size) {
            return new ExamSubmission[size];
        }
    };

}
