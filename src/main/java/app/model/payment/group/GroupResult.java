/*
 * Wraps a group list response: a GroupStatusInfo status block and a list of GroupRecord entries,
 * which Gson maps from attributes and responseList. Parceling writes the status first and the list
 * second, and the Parcel constructor reads them back in that order. Each nested record in turn
 * writes its own student list.
 */
package app.model.payment.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupResult implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public GroupStatusInfo attributes;
    /**
     * Null when responseList is missing from the JSON, and it comes back as an empty list after
     * parceling.
     */
    @SerializedName("responseList")
    public List<GroupRecord> groups = null;
    public final static long serialVersionUID = 4136314912834317046L;

    public static final Parcelable.Creator<GroupResult> CREATOR = new Parcelable.Creator<GroupResult>() {


        public GroupResult createFromParcel(Parcel in) {
            return new GroupResult(in);
        }

        public GroupResult[] newArray(int size) {
            return new GroupResult[size];

        }
    };

    public GroupResult(Parcel in) {
        attributes = (GroupStatusInfo) in.readValue(GroupStatusInfo.class.getClassLoader());
        // readList fills the given list, so it must exist first
        groups = new ArrayList<>();
        in.readList(groups, GroupRecord.class.getClassLoader());
    }

    public GroupResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(attributes);
        out.writeList(groups);
    }

}
