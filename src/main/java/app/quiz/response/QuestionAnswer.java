/*
 * Holds one graded quiz question: the question text, the right option id and answer text, the
 * option the student chose, a student answer flag string and the question id. Gson maps it from
 * capitalised JSON keys such as Question_ID. A Parcel carries all six fields in one fixed order
 * shared by writeToParcel and the Parcel constructor.
 */
package app.quiz.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer implements Parcelable
{

    @SerializedName("Question")
    public String question;
    /**
     * The id fields are boxed Integers, so any of them left out of the JSON stays null and
     * survives parceling as null.
     */
    @SerializedName("Right_Option_Id")
    public Integer rightOptionId;
    @SerializedName("Student_Answer_Flag")
    public String studentAnswerFlag;
    @SerializedName("Right_Answer")
    public String rightAnswer;
    @SerializedName("Student_Option_ID")
    public Integer studentOptionId;
    @SerializedName("Question_ID")
    public Integer questionId;
    public final static Parcelable.Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {


        @SuppressWarnings({
                "unchecked"
        })
        public QuestionAnswer createFromParcel(Parcel in) {
            return new QuestionAnswer(in);
        }

        public QuestionAnswer[] newArray(int size) {
            return (new QuestionAnswer[size]);
        }

    }
            ;

    /**
     * Order: question, rightOptionId, studentAnswerFlag, rightAnswer, studentOptionId, questionId,
     * exactly as written.
     */
    public QuestionAnswer(Parcel in) {
        this.question = ((String) in.readValue((String.class.getClassLoader())));
        this.rightOptionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.studentAnswerFlag = ((String) in.readValue((String.class.getClassLoader())));
        this.rightAnswer = ((String) in.readValue((String.class.getClassLoader())));
        this.studentOptionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.questionId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    public QuestionAnswer() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(question);
        dest.writeValue(rightOptionId);
        dest.writeValue(studentAnswerFlag);
        dest.writeValue(rightAnswer);
        dest.writeValue(studentOptionId);
        dest.writeValue(questionId);
    }

    public int describeContents() {
        return 0;
    }

}
