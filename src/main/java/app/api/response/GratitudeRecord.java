/*
 * Holds one gratitude note with the sender's name, email and school. Gson fills it from the JSON
 * keys in the annotations, and Android passes it between components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the five fields in the same order, because a Parcel
 * carries values by position, not by name.
 */
package app.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GratitudeRecord implements Parcelable {

    @SerializedName("school_name")
    public String schoolName;
    @SerializedName("gratitude_note")
    public String gratitudeNote;
    @SerializedName("lastname")
    public String lastName;
    @SerializedName("email_id")
    public String emailId;
    @SerializedName("firstname")
    public String firstName;

    /**
     * Reads firstName, gratitudeNote, emailId, lastName and schoolName in exactly the order
     * writeToParcel writes them; swapping two reads would silently put one field's text into
     * another.
     */
    public GratitudeRecord(Parcel in) {
        this.firstName = (String) in.readValue(String.class.getClassLoader());
        this.gratitudeNote = (String) in.readValue(String.class.getClassLoader());
        this.emailId = (String) in.readValue(String.class.getClassLoader());
        this.lastName = (String) in.readValue(String.class.getClassLoader());
        this.schoolName = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<GratitudeRecord> CREATOR = new Creator<GratitudeRecord>() {
        @Override
        public GratitudeRecord createFromParcel(Parcel in) {
            return new GratitudeRecord(in);
        }

        @Override
        public GratitudeRecord[] newArray(int size) {
            return new GratitudeRecord[size];
        }
    };

    public GratitudeRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(firstName);
        dest.writeValue(gratitudeNote);
        dest.writeValue(emailId);
        dest.writeValue(lastName);
        dest.writeValue(schoolName);
    }
}
