/*
 * Wraps a response whose status is an AssignmentStatus object and whose payload is kept as a
 * single raw string rather than a parsed list. It travels through Gson and through a Parcel, with
 * the status written before the string.
 */
package app.assignment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AssignmentResponse2 implements Serializable,Parcelable{
    public final static long serialVersionUID = 8040224342724866742L;

    @com.google.gson.annotations.SerializedName("attributes")
    public AssignmentStatus attributes;

    @com.google.gson.annotations.SerializedName("responseList")
    public String responseList;


    public AssignmentResponse2(Parcel in) {
        // readValue rebuilds the nested status using the class loader given here, which lets it
        // find the CREATOR of AssignmentStatus. A null status or null string is written and read
        // back as null.
        this.attributes = (AssignmentStatus) in.readValue((AssignmentStatus.class.getClassLoader()));
        this.responseList = (String)  in.readValue((String.class.getClassLoader()));
    }

    public AssignmentResponse2() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AssignmentResponse2> CREATOR = new Creator<AssignmentResponse2>() {
        @Override
        public AssignmentResponse2 createFromParcel(Parcel source) {
            return new AssignmentResponse2(source);
        }

        @Override
        public AssignmentResponse2[] newArray(int i) {
            return new AssignmentResponse2[i];
        }
    };

}
