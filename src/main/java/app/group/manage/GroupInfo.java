/*
 * Holds a group's description with its user and group ids. Gson reads it from capitalised JSON
 * keys, and it can travel through Java serialization or as a Parcelable.
 */
package app.group.manage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class GroupInfo implements Serializable, Parcelable {
    public static final long serialVersionUID = -5211767792173853808L;

    @SerializedName("Group_Description") public String groupDescription;
    @SerializedName("User_ID") public int userId;
    @SerializedName("Group_ID") public int groupId;

    public GroupInfo(Parcel in) {
        this.groupDescription = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxes each int to an Integer, so the read casts back to Integer and unboxes
        // it. The values were written from primitives and are never null, so the unboxing does not
        // throw. int.class has no class loader, and readValue does not need one to read an
        // Integer.
        this.userId = (Integer) in.readValue(int.class.getClassLoader());
        this.groupId = (Integer) in.readValue(int.class.getClassLoader());
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public GroupInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(groupDescription);
        dest.writeValue(userId);
        dest.writeValue(groupId);
    }
}
