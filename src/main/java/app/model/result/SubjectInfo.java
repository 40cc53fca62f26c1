/*
 * Carries a single subject identifier from a result response; Gson binds it from subject_id and it
 * is parceled as one value. A missing key leaves subjectId null, which writeValue and readValue
 * carry through unchanged.
 */
package app.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectInfo implements Serializable,Parcelable
{

    @SerializedName("subject_id")
    public Long subjectId;

    public final static long serialVersionUID = 5190379388574072101L;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(subjectId);
    }

    public SubjectInfo(Parcel in) {
        subjectId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public SubjectInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets ResultEnvelope's readValue recreate this object from the Parcel.
     */
    public static final Parcelable.Creator<SubjectInfo> CREATOR = new Parcelable.Creator<SubjectInfo>() {


        public SubjectInfo createFromParcel(Parcel in) {
            return new SubjectInfo(in);
        }

        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];

        }
    };

   

}
