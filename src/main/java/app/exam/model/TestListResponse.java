/*
 * Wraps a list response of a StatusInfo header plus ExamDetail entries, mapped by Gson from the
 * attributes and responseList keys. The parcel holds the header first and the list second, and
 * each read passes that class's own loader so its CREATOR can be found.
 */
package app.exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestListResponse implements Serializable, Parcelable {

    @SerializedName("attributes")
    public StatusInfo attributes;
    /**
     * Stays null after Gson parsing if the JSON has no responseList key, so readers must check for
     * null.
     */
    @SerializedName("responseList")
    public List<ExamDetail> responseList = null;
    public static final long serialVersionUID = 4077168199942671468L;

    /**
     * No args constructor for use in serialization
     *
     */
    public TestListResponse() {
    }

    public TestListResponse(Parcel in) {
        attributes = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
        // readList fills an existing list, so one must be present
        responseList = new ArrayList<>();
        in.readList(responseList, ExamDetail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // A null list is written as size -1, which readList treats as empty. A null responseList
        // therefore comes back as an empty list rather than null.
        dest.writeList(responseList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TestListResponse> CREATOR = new Parcelable.Creator<TestListResponse>() {
        @Override
        public TestListResponse createFromParcel(Parcel in) {
            return new TestListResponse(in);
        }

        @Override
        public TestListResponse[] newArray(int size) {
            return new TestListResponse[size];
        }
    };

}
