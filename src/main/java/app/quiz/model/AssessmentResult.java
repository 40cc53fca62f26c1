/*
 * Result of one student's attempt at an assessment: status, level, marks, time taken and the list
 * of chosen answers, mapped by Gson and parcelable. The parcel carries status, level, studentId,
 * assessmentId, marks, the answer list and timeTaken in that order. The Parcel constructor must
 * read each value at the same position.
 */
package app.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentResult implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("status")
    public String status;
    @com.google.gson.annotations.SerializedName("level")
    public int level;
    @com.google.gson.annotations.SerializedName("student_id")
    public int studentId;
    @com.google.gson.annotations.SerializedName("assessment_id")
    public int assessmentId;
    /**
     * Defaults to 0, and Gson keeps that value when the JSON has no marks key, because it builds
     * the object through the no-argument constructor.
     */
    @com.google.gson.annotations.SerializedName("marks")
    public int marks = 0;
    /**
     * Null until Gson or the Parcel constructor sets it. The Parcel constructor always supplies a
     * list.
     */
    @com.google.gson.annotations.SerializedName("answer_details")
    public List<QuizAnswer> answerDetails = null;
    @com.google.gson.annotations.SerializedName("time_taken")
    public String timeTaken;
    public final static long serialVersionUID = -6203418072379582792L;
    public final static Creator<AssessmentResult> CREATOR = new Creator<AssessmentResult>() {


        @Override
        public AssessmentResult createFromParcel(Parcel in) {
            return new AssessmentResult(in);
        }

        @Override
        public AssessmentResult[] newArray(int size) {
            return (new AssessmentResult[size]);
        }

    }
            ;

    public AssessmentResult(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        // Each int was written as a boxed Integer, so readValue returns an Integer and the cast
        // unboxes it back into the field.
        this.level = ((int) in.readValue((long.class.getClassLoader())));
        this.studentId = ((int) in.readValue((long.class.getClassLoader())));
        this.assessmentId = ((int) in.readValue((long.class.getClassLoader())));
        this.marks = ((int) in.readValue((long.class.getClassLoader())));
        this.answerDetails = new ArrayList<>();
        // The answers are rebuilt in order through QuizAnswer.CREATOR.
        in.readList(this.answerDetails, (QuizAnswer.class.getClassLoader()));
        this.timeTaken = ((String) in.readValue((String.class.getClassLoader())));
    }

    public AssessmentResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(level);
        dest.writeValue(studentId);
        dest.writeValue(assessmentId);
        dest.writeValue(marks);
        dest.writeList(answerDetails);
        dest.writeValue(timeTaken);
    }

}
