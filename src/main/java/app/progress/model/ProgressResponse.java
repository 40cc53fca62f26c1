/*
 * Top-level progress reply with a status block and a summary, where the summary is read from the
 * responseList key. Both travel through a parcel as nested values written with writeValue. The
 * Parcel constructor reads attributes first and then progressSummary, and each is rebuilt through
 * its own CREATOR.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProgressResponse implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("attributes")
    public StatusInfo attributes;
    /**
     * Here the responseList key holds a JSON object rather than an array, so it maps onto a single
     * ProgressSummary.
     */
    @com.google.gson.annotations.SerializedName("responseList")
    public ProgressSummary progressSummary;
    public final static long serialVersionUID = -4308723144699553288L;
    public final static Creator<ProgressResponse> CREATOR = new Creator<ProgressResponse>() {


        @Override
        public ProgressResponse createFromParcel(Parcel in) {
            return new ProgressResponse(in);
        }

        @Override
        public ProgressResponse[] newArray(int size) {
            return (new ProgressResponse[size]);
        }

    }
            ;

    public ProgressResponse(Parcel in) {
        this.attributes = ((StatusInfo) in.readValue((StatusInfo.class.getClassLoader())));
        this.progressSummary = ((ProgressSummary) in.readValue((ProgressSummary.class.getClassLoader())));
    }

    public ProgressResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(progressSummary);
    }



}
