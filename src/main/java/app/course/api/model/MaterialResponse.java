/*
 * Wraps a material-list API reply: a MaterialStatus under attributes and the MaterialContent items
 * under responseList. Parcelling writes the status with writeValue and then the list with
 * writeList, and the Parcel constructor reads them back in that same order.
 */
package app.course.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public MaterialStatus attributes;
    /**
     * Stays null after the no-argument constructor until Gson fills it; only the Parcel
     * constructor creates a list.
     */
    @SerializedName("responseList")
    public List<MaterialContent> responseList = null;
    public final static long serialVersionUID = 138271955376160199L;

    public MaterialResponse(Parcel in) {
        // readValue rebuilds the nested MaterialStatus through its own CREATOR, loading the class
        // with the loader passed here.
        this.attributes = ((MaterialStatus) in.readValue((MaterialStatus.class.getClassLoader())));
        // readList adds elements to the list it is given, so an empty list must exist before the
        // read.
        this.responseList = new ArrayList<>();
        in.readList((this.responseList), (MaterialContent.class.getClassLoader()));
    }

    public MaterialResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeList(responseList);
    }

    public static final Parcelable.Creator<MaterialResponse> CREATOR = new Parcelable.Creator<MaterialResponse>() {


        @Override
        public MaterialResponse createFromParcel(Parcel source) {
            return new MaterialResponse(source);
        }

        @Override
        public MaterialResponse[] newArray(int size) {
            return new MaterialResponse[size];
        }

    }
            ;

}
