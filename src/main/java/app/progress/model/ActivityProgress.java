/*
 * Progress of one content activity: a percentage with the activity id and description, read by
 * Gson and passed as a Parcelable. The values go into the parcel as activityId, activityDesc,
 * percentage, and they come back in that same order.
 */
package app.progress.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivityProgress implements Serializable, Parcelable
{

    @com.google.gson.annotations.SerializedName("percentage")
    public long percentage;
    @com.google.gson.annotations.SerializedName("activity_id")
    public long activityId;
    @com.google.gson.annotations.SerializedName("activityDesc")
    public String activityDesc;
    public final static long serialVersionUID = 4475029639776655133L;
    public final static Creator<ActivityProgress> CREATOR = new Creator<ActivityProgress>() {


        @Override
        public ActivityProgress createFromParcel(Parcel in) {
            return new ActivityProgress(in);
        }

        @Override
        public ActivityProgress[] newArray(int size) {
            return (new ActivityProgress[size]);
        }

    }
            ;

    public ActivityProgress(Parcel in) {
        // readValue returns the boxed Long that writeValue stored, and the cast unboxes it into
        // the primitive field. activityDesc, as a String, may come back null.
        this.activityId = ((long) in.readValue((long.class.getClassLoader())));
        this.activityDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.percentage = ((long) in.readValue((long.class.getClassLoader())));
    }

    public ActivityProgress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(activityId);
        dest.writeValue(activityDesc);
        dest.writeValue(percentage);
    }



}
