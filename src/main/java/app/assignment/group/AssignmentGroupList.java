/*
 * Holds the list of assignment-group links under the JSON key assigngroup and parcels them as one
 * list.
 */
package app.assignment.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentGroupList implements Serializable, Parcelable {
    public final static long serialVersionUID = 3838752339326277977L;

    @com.google.gson.annotations.SerializedName("assigngroup")
    public List<AssignmentGroup> assignGroups;

    @SuppressWarnings({"unchecked"})
    public AssignmentGroupList(Parcel in) {
        // readList appends, so the list must exist before reading.
        this.assignGroups = new ArrayList<>();
        in.readList(this.assignGroups, (AssignmentGroup.class.getClassLoader()));
    }

    /**
     * Both constructors start with an empty list, so an object built here, or built by Gson when
     * the key is absent, has an empty list rather than null.
     */
    public AssignmentGroupList(){
        this.assignGroups = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(assignGroups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentGroupList> CREATOR = new Parcelable.Creator<AssignmentGroupList>(){
        @Override
        public AssignmentGroupList createFromParcel(Parcel source) {
            return new AssignmentGroupList(source);
        }

        @Override
        public AssignmentGroupList[] newArray(int i) {
            return new AssignmentGroupList[i];
        }
    };
}
