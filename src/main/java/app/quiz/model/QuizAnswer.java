/*
 * One answer in an assessment result: the chosen option id, the question id and any free-text
 * answer. It is mapped by Gson and parcelable so it can travel inside an answer list. The parcel
 * holds answer, optionId and questionId in that order.
 */
package app.quiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QuizAnswer implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("answer")
    public String answer;
    /**
     * A primitive int, so a missing option_id in the JSON leaves it at 0.
     */
    @com.google.gson.annotations.SerializedName("option_id")
    public int optionId;
    @com.google.gson.annotations.SerializedName("question_id")
    public int questionId;
    public final static long serialVersionUID = 177459178882075044L;
    public final static Creator<QuizAnswer> CREATOR = new Creator<QuizAnswer>() {


        @Override
        public QuizAnswer createFromParcel(Parcel in) {
            return new QuizAnswer(in);
        }

        @Override
        public QuizAnswer[] newArray(int size) {
            return (new QuizAnswer[size]);
        }

    }
            ;

    public QuizAnswer(Parcel in) {
        this.answer = ((String) in.readValue((String.class.getClassLoader())));
        // Both ids come back as boxed Integers and are unboxed by the cast.
        this.optionId = ((int) in.readValue((long.class.getClassLoader())));
        this.questionId = ((int) in.readValue((long.class.getClassLoader())));
    }

    public QuizAnswer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(answer);
        dest.writeValue(optionId);
        dest.writeValue(questionId);
    }



}
