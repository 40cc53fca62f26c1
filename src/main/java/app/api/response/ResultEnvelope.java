/*
 * Wraps one GratitudeRecord together with a StatusResult, matching a JSON object with responseList
 * and attributes keys, and parcels the pair as a whole.
 */
package app.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResultEnvelope implements Parcelable {

    @SerializedName("responseList")
    public GratitudeRecord responseList;
    @SerializedName("attributes")
    public StatusResult attributes;

    /**
     * readValue rebuilds each nested object through its own CREATOR, which it finds with the given
     * class loader; attributes must be read first because writeToParcel writes it first.
     */
    public ResultEnvelope(Parcel in) {
        this.attributes = (app.api.response.StatusResult) in.readValue(StatusResult.class.getClassLoader());
        this.responseList = (app.api.response.GratitudeRecord) in.readValue(GratitudeRecord.class.getClassLoader());
    }

    public static final Creator<ResultEnvelope> CREATOR = new Creator<ResultEnvelope>() {
        @Override
        public ResultEnvelope createFromParcel(Parcel in) {
            return new ResultEnvelope(in);
        }

        @Override
        public ResultEnvelope[] newArray(int size) {
            return new ResultEnvelope[size];
        }
    };

    public ResultEnvelope() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }
}
