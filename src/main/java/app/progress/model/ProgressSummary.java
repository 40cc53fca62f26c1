/*
 * Holds the content progress list and an untyped assessment progress list for one progress reply,
 * filled by Gson and parcelable for Android. writeToParcel writes contentProgress and then
 * assessmentProgress. The Parcel constructor creates fresh lists and reads them back in that
 * order.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressSummary implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("contentProgress")
    public List<ActivityProgress> contentProgress = null;
    /**
     * The elements are untyped, so Gson fills this list with whatever JSON values arrive. Both
     * lists stay null when their keys are absent.
     */
    @com.google.gson.annotations.SerializedName("assessmentProgress")
    public List<Object> assessmentProgress = null;
    public final static long serialVersionUID = -4281265438653345300L;
    public final static Creator<ProgressSummary> CREATOR = new Creator<ProgressSummary>() {


        @Override
        public ProgressSummary createFromParcel(Parcel in) {
            return new ProgressSummary(in);
        }

        @Override
        public ProgressSummary[] newArray(int size) {
            return (new ProgressSummary[size]);
        }

    }
            ;

    public ProgressSummary(Parcel in) {
        this.contentProgress = new ArrayList<>();
        // Each element is rebuilt in its original order through ActivityProgress.CREATOR.
        in.readList(this.contentProgress, (ActivityProgress.class.getClassLoader()));
        this.assessmentProgress = new ArrayList<>();
        in.readList(this.assessmentProgress, (Object.class.getClassLoader()));
    }

    public ProgressSummary() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(contentProgress);
        dest.writeList(assessmentProgress);
    }



}
