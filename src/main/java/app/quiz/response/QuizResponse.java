/*
 * Wraps a quiz reply: a ResponseStatus in attributes and the list of QuestionAnswer entries in
 * responseList, as Gson reads them. Parceling writes the status first and the list second, and the
 * Parcel constructor reads them back in that order.
 */
package app.quiz.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizResponse implements Parcelable
{

    @SerializedName("attributes")
    public ResponseStatus attributes;
    @SerializedName("responseList")
    public List<QuestionAnswer> responseList = null;
    public final static Parcelable.Creator<QuizResponse> CREATOR = new Creator<QuizResponse>() {


        public QuizResponse createFromParcel(Parcel in) {
            return new QuizResponse(in);
        }

        public QuizResponse[] newArray(int size) {
            return (new QuizResponse[size]);
        }

    }
            ;

    public QuizResponse(Parcel in) {
        this.attributes = ((ResponseStatus) in.readValue((ResponseStatus.class.getClassLoader())));
        // readList fills the given list, so it must exist first
        this.responseList = new ArrayList<QuestionAnswer>();
        in.readList(this.responseList, (QuestionAnswer.class.getClassLoader()));
    }

    public QuizResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList stores each QuestionAnswer as a tagged Parcelable, which is why the reader
        // passes QuestionAnswer's class loader to readList.
        dest.writeList(responseList);
    }

    public int describeContents() {
        return 0;
    }

}
