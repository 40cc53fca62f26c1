/*
 * Wraps a response whose responseList is a single SubjectInfo object rather than a list, paired
 * with a StatusInfo block, as Gson decodes it from JSON. Both parts are written to a Parcel as
 * nested values, status first. The Parcel constructor reads them in the same order, using each
 * type's own class loader.
 */
package app.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultEnvelope implements Serializable,Parcelable
{

    @SerializedName("attributes")
    public StatusInfo attributes;

    /**
     * Holds a single SubjectInfo despite the key name, so the JSON value here must be an object,
     * not an array.
     */
    @SerializedName("responseList")
    public SubjectInfo responseList;

    public final static long serialVersionUID = -1743388101018444218L;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(attributes);
        out.writeValue(responseList);
    }

    public ResultEnvelope(Parcel in) {
        attributes = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
        responseList = (SubjectInfo) in.readValue(SubjectInfo.class.getClassLoader());
    }

    public ResultEnvelope() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultEnvelope> CREATOR = new Parcelable.Creator<ResultEnvelope>() {


        public ResultEnvelope createFromParcel(Parcel in) {
            return new ResultEnvelope(in);
        }

        public ResultEnvelope[] newArray(int size) {
            return new ResultEnvelope[size];

        }
    };


}
