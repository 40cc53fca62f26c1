/*
 * Holds a status block and a list of TemplateItem entries decoded from a JSON response, and
 * parcels them in a fixed order: the status object first, then the list.
 */
package app.api.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ResponseBundle implements Parcelable {

    @SerializedName("responseList")
    public List<TemplateItem> responseList = null;
    @SerializedName("attributes")
    public StatusInfo attributes;

    /**
     * readList appends into the list it is given, so the list must be created first. A list
     * written with two items reads back as two TemplateItem objects, each rebuilt through
     * TemplateItem's CREATOR.
     */
    public ResponseBundle(Parcel in) {
        this.attributes = (StatusInfo) in.readValue(StatusInfo.class.getClassLoader());
        this.responseList = new ArrayList<>();
        in.readList(this.responseList, TemplateItem.class.getClassLoader());
    }

    public static final Creator<ResponseBundle> CREATOR = new Creator<ResponseBundle>() {
        @Override
        public ResponseBundle createFromParcel(Parcel in) {
            return new ResponseBundle(in);
        }

        @Override
        public ResponseBundle[] newArray(int size) {
            return new ResponseBundle[size];
        }
    };

    public ResponseBundle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(attributes);
        parcel.writeList(responseList);
    }
}
