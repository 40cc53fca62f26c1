/*
 * Holds a user's extra personal and family details as eleven strings, decoded by Gson and copied
 * through a Parcel or Java serialization. UserProfile keeps one of these and parcels it as a
 * nested value. The Parcel constructor reads the strings in exactly the order writeToParcel writes
 * them. Because every value is a String, swapping two steps on one side would not fail; it would
 * move values between fields without any error.
 */
package app.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalDetails implements Serializable, Parcelable {

    public static final long serialVersionUID = -7891498138638286684L;
    /**
     * Each field starts as an empty string, which Gson keeps when a key is missing. An explicit
     * JSON null, or a null read from a Parcel, still leaves the field null.
     */
    @SerializedName("optional_subject")
    public String optionalSubject = "";

    /**
     * Gson matches on the annotation's key, not on the field name. Renaming this field leaves
     * decoding unchanged, but editing the key changes which JSON value is read.
     */
    @SerializedName("mothers_aadharNo")
    public String mothersAadhaarNo = "";

    @SerializedName("mothers_name")
    public String mothersName = "";

    @SerializedName("social_status")
    public String socialStatus = "";

    @SerializedName("physical_status")
    public String physicalStatus = "";

    @SerializedName("religion")
    public String religion = "";

    @SerializedName("school_last_studied")
    public String schoolLastStudied = "";

    @SerializedName("father_aadhaarNo")
    public String fatherAadhaarNo = "";

    @SerializedName("social_category")
    public String socialCategory = "";

    @SerializedName("mothers_oocupation")
    public String mothersOccupation = "";

    @SerializedName("fathers_occupation")
    public String fathersOccupation = "";

    public final static Creator<PersonalDetails> CREATOR = new Creator<PersonalDetails>() {

        @SuppressWarnings({
                "unchecked"
        })
        public PersonalDetails createFromParcel(Parcel in) {
            return new PersonalDetails(in);
        }

        public PersonalDetails[] newArray(int size) {
            return (new PersonalDetails[size]);
        }

    };

    /**
     * Reads eleven values in writeToParcel's order. A null that was written comes back null
     * instead of reverting to the empty default.
     */
    public PersonalDetails(Parcel in) {
        this.optionalSubject = ((String) in.readValue((String.class.getClassLoader())));
        this.mothersAadhaarNo = ((String) in.readValue((String.class.getClassLoader())));
        this.mothersName = ((String) in.readValue((String.class.getClassLoader())));
        this.socialStatus = ((String) in.readValue((String.class.getClassLoader())));
        this.physicalStatus = ((String) in.readValue((String.class.getClassLoader())));
        this.religion = ((String) in.readValue((String.class.getClassLoader())));
        this.schoolLastStudied = ((String) in.readValue((String.class.getClassLoader())));
        this.fatherAadhaarNo = ((String) in.readValue((String.class.getClassLoader())));
        this.socialCategory = ((String) in.readValue((String.class.getClassLoader())));
        this.mothersOccupation = ((String) in.readValue((String.class.getClassLoader())));
        this.fathersOccupation = ((String) in.readValue((String.class.getClassLoader())));
    }

    public PersonalDetails() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added both here and in the Parcel constructor, at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(optionalSubject);
        dest.writeValue(mothersAadhaarNo);
        dest.writeValue(mothersName);
        dest.writeValue(socialStatus);
        dest.writeValue(physicalStatus);
        dest.writeValue(religion);
        dest.writeValue(schoolLastStudied);
        dest.writeValue(fatherAadhaarNo);
        dest.writeValue(socialCategory);
        dest.writeValue(mothersOccupation);
        dest.writeValue(fathersOccupation);
    }

}
