/*
 * Describes one assigned test: its time window, question and answer files, teacher, marks, remarks
 * and feedback, mapped by Gson from a JSON object through the @SerializedName keys.
 * TestListResponse carries a list of these through a parcel, where each one is written as a
 * Parcelable and rebuilt through CREATOR. The 23 values travel in a fixed order, and the Parcel
 * constructor and writeToParcel must share that order.
 */
package app.exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamDetail implements Serializable, Parcelable {

    /**
     * Gson builds instances through the no-args constructor, so this 0 and the empty fileName
     * below stay in place when the JSON lacks their keys. The other String fields stay null in
     * that case.
     */
    @SerializedName("test_id")
    public int testId = 0;
    @SerializedName("filename")
    public String fileName = "";
    @SerializedName("status")
    public String status;
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("exam_endtime")
    public String examEndTime;
    @SerializedName("teacher_name")
    public String teacherName;
    @SerializedName("feedback")
    public String feedback;
    @SerializedName("title")
    public String title;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("test_type")
    public String testType;
    @SerializedName("marks")
    public int marks;
    @SerializedName("answer_filetype")
    public String answerFileType;
    @SerializedName("submisson_date")
    public String submissionDate;
    @SerializedName("answersheet_filepath")
    public String answerSheetFilePath;
    @SerializedName("parameter_id")
    public int parameterId;
    @SerializedName("exam_starttime")
    public String examStartTime;
    @SerializedName("question_filepath")
    public String questionFilePath;
    @SerializedName("remarks")
    public String remarks;
    @SerializedName("assigned_on")
    public String assignedOn;
    @SerializedName("question_filetype")
    public String questionFileType;
    @SerializedName("teacher_image")
    public String teacherImage;
    @SerializedName("board")
    public String board;
    /**
     * The JSON key is classs and it maps onto className. Gson matches keys exactly, so renaming
     * the field leaves the mapping intact but editing the key does not.
     */
    @SerializedName("classs")
    public String className;
    public static final long serialVersionUID = -6807173876305902127L;

    /**
     * No args constructor for use in serialization
     *
     */
    public ExamDetail() {
    }

    /**
     * Reads run from status first to fileName and testId last, mirroring writeToParcel. The field
     * defaults play no part here, because every field, testId and fileName included, is
     * overwritten from the parcel. To add a field, insert a read and a write at the same position
     * in both methods; otherwise every later value is cast to the wrong type.
     */
    public ExamDetail(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        teacherId = (int) in.readValue(int.class.getClassLoader());
        examEndTime = (String) in.readValue(String.class.getClassLoader());
        teacherName = (String) in.readValue(String.class.getClassLoader());
        feedback = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        studentId = (int) in.readValue(int.class.getClassLoader());
        testType = (String) in.readValue(String.class.getClassLoader());
        marks = (int) in.readValue(int.class.getClassLoader());
        answerFileType = (String) in.readValue(String.class.getClassLoader());
        submissionDate = (String) in.readValue(String.class.getClassLoader());
        answerSheetFilePath = (String) in.readValue(String.class.getClassLoader());
        parameterId = (int) in.readValue(int.class.getClassLoader());
        examStartTime = (String) in.readValue(String.class.getClassLoader());
        questionFilePath = (String) in.readValue(String.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        assignedOn = (String) in.readValue(String.class.getClassLoader());
        questionFileType = (String) in.readValue(String.class.getClassLoader());
        teacherImage = (String) in.readValue(String.class.getClassLoader());
        board = (String) in.readValue(String.class.getClassLoader());
        className = (String) in.readValue(String.class.getClassLoader());
        fileName = (String) in.readValue(String.class.getClassLoader());
        testId = (int) in.readValue(int.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only content this flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(teacherId);
        dest.writeValue(examEndTime);
        dest.writeValue(teacherName);
        dest.writeValue(feedback);
        dest.writeValue(title);
        dest.writeValue(studentId);
        dest.writeValue(testType);
        dest.writeValue(marks);
        dest.writeValue(answerFileType);
        dest.writeValue(submissionDate);
        dest.writeValue(answerSheetFilePath);
        dest.writeValue(parameterId);
        dest.writeValue(examStartTime);
        dest.writeValue(questionFilePath);
        dest.writeValue(remarks);
        dest.writeValue(assignedOn);
        dest.writeValue(questionFileType);
        dest.writeValue(teacherImage);
        dest.writeValue(board);
        dest.writeValue(className);
        dest.writeValue(fileName);
        dest.writeValue(testId);
    }

    /**
     * readValue and readList look this up by reflection under the name CREATOR when they meet an
     * ExamDetail, for example inside the list in TestListResponse. newArray serves callers that
     * need a typed ExamDetail array.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ExamDetail> CREATOR = new Parcelable.Creator<ExamDetail>() {
        @Override
        public ExamDetail createFromParcel(Parcel in) {
            return new ExamDetail(in);
        }

        @Override
        public ExamDetail[] newArray(int size) {
            return new ExamDetail[size];
        }
    };

}
