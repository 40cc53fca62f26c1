/*
 * Wraps the Submission list that Gson reads from the "substuassignment" key, so the batch can be
 * parceled or serialized as one object. Both constructors leave submissions non-null. The default
 * one starts with an empty list, and the Parcel one reads each element back through Submission's
 * CREATOR.
 */
package app.data.submission;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmissionList implements Serializable, Parcelable
{

    @SerializedName("substuassignment")
    public List<Submission> submissions;
    public final static long serialVersionUID = 3630118939094610275L;
    public final static Parcelable.Creator<SubmissionList> CREATOR = new Creator<SubmissionList>()
    {


        public SubmissionList createFromParcel(Parcel in)
        {
            return new SubmissionList(in);
        }

        public SubmissionList[] newArray(int size)
        {
            return (new SubmissionList[size]);
        }

    }
            ;

    public SubmissionList(Parcel in)
    {
        in.readList(this.submissions = new ArrayList<Submission>(), (Submission.class.getClassLoader()));
    }

    public SubmissionList()
    {
        this.submissions = new ArrayList<Submission>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeList stores the element count and then each element, which is the layout readList
        // in the Parcel constructor expects.
        dest.writeList(submissions);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
