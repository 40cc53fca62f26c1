/*
 * Holds one child's record as Gson maps it from JSON keys such as child_name, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order, because a parcel carries values by position, not by name. The
 * CREATOR is what the platform calls to rebuild an instance.
 */
package app.child.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChildInfo implements Parcelable
{
    @SerializedName("child_board")
    public String childBoard;
    @SerializedName("child_class")
    public String childClass;
    @SerializedName("child_name")
    public String childName;
    @SerializedName("image_url")
    public String imageUrl;
    /**
     * Boxed, so a child_userid missing from the JSON stays null rather than zero, and writeValue
     * records that null so it reads back as null.
     */
    @SerializedName("child_userid")
    public Integer childUserId;
    public final static Parcelable.Creator<ChildInfo> CREATOR = new Creator<ChildInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ChildInfo createFromParcel(Parcel in) {
            return new ChildInfo(in);
        }

        public ChildInfo[] newArray(int size) {
            return (new ChildInfo[size]);
        }

    }
            ;

    public ChildInfo(Parcel in) {
        this.childBoard = ((String) in.readValue((Object.class.getClassLoader())));
        this.childClass = ((String) in.readValue((String.class.getClassLoader())));
        this.childName = ((String) in.readValue((String.class.getClassLoader())));
        this.childUserId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.imageUrl = ((String) in.readValue((Object.class.getClassLoader())));
    }

    public ChildInfo() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(childBoard);
        dest.writeValue(childClass);
        dest.writeValue(childName);
        dest.writeValue(childUserId);
        dest.writeValue(imageUrl);
    }

    public int describeContents() {
        return 0;
    }

}
