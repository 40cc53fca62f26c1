/*
 * Holds one student's graded answer sheet for a test, filled from JSON by Gson through the
 * @SerializedName keys and passed between Android components either as a Parcelable or by Java
 * serialization. A Parcel stores values by position, with no field names, so the Parcel
 * constructor must read the eight values in exactly the order writeToParcel writes them.
 */
package app.exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerSheet implements Serializable, Parcelable {

    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("answersheet_filepath")
    public String answerSheetFilePath;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("filetype")
    public String fileType;
    @SerializedName("parameter_id")
    public int parameterId;
    @SerializedName("marks")
    public int marks;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("test_id")
    public int testId;
    /**
     * Java serialization checks this value, so changing it makes previously serialized AnswerSheet
     * objects unreadable.
     */
    public static final long serialVersionUID = -3478645102654102534L;

    /**
     * No args constructor for use in serialization
     *
     */
    public AnswerSheet() {
    }

    public AnswerSheet(Parcel in) {
        // writeValue boxed each int into an Integer, and the cast unboxes it.
        // int.class.getClassLoader() returns null, which leaves Parcel on the boot class loader;
        // that loader is enough for Integer and String.
        teacherId = (int) in.readValue(int.class.getClassLoader());
        answerSheetFilePath = (String) in.readValue(String.class.getClassLoader());
        studentId = (int) in.readValue(int.class.getClassLoader());
        fileType = (String) in.readValue(String.class.getClassLoader());
        parameterId = (int) in.readValue(int.class.getClassLoader());
        marks = (int) in.readValue(int.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        testId = (int) in.readValue(int.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeValue(answerSheetFilePath);
        dest.writeValue(studentId);
        dest.writeValue(fileType);
        dest.writeValue(parameterId);
        dest.writeValue(marks);
        dest.writeValue(remarks);
        dest.writeValue(testId);
    }

    /**
     * Android finds this field through reflection by the exact name CREATOR when it rebuilds an
     * AnswerSheet from a parcel, which is why it looks unused.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AnswerSheet> CREATOR = new Parcelable.Creator<AnswerSheet>() {
        @Override
        public AnswerSheet createFromParcel(Parcel in) {
            return new AnswerSheet(in);
        }

        @Override
        public AnswerSheet[] newArray(int size) {
            return new AnswerSheet[size];
        }
    };

}
