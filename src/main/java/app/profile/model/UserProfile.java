/*
 * Holds a user's full profile decoded by Gson, with each field matched to the JSON key in its
 * annotation, and carries it between Android components through a Parcel or Java serialization.
 * Most fields are strings; institutionId is an int and personalDetails is a nested PersonalDetails
 * object. The Parcel constructor reads all twenty-seven values in the same order writeToParcel
 * writes them. That order does not follow the field declarations, so any change must be made at
 * the matching spot in both methods.
 */
package app.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable, Parcelable {
    /**
     * Fixes the Java serialization version of this class.
     */
    public static final long serialVersionUID = 7557170760997661397L;
    @SerializedName("userUniqueId")
    public String userUniqueId;

    /**
     * Serializing the profile also serializes this object, which works because PersonalDetails is
     * itself Serializable. Parceling writes it as a nested Parcelable value.
     */
    @SerializedName("personal_details")
    public PersonalDetails personalDetails;
    @SerializedName("gender")
    public String gender;
    @SerializedName("pincode")
    public String pincode;
    @SerializedName("board")
    public String board;
    @SerializedName("userTaxId")
    public String userTaxId;
    @SerializedName("licenseKey")
    public String licenseKey;
    /**
     * The field name differs from the key emailId; Gson decodes by the key.
     */
    @SerializedName("emailId")
    public String email;
    @SerializedName("institutionName")
    public String institutionName;
    @SerializedName("userEnrollDate")
    public String userEnrollDate;
    @SerializedName("primaryContactNumber")
    public String primaryContactNumber;
    @SerializedName("institutionUserStatus")
    public String institutionUserStatus;
    @SerializedName("dateOfBirth")
    public String dateOfBirth;
    @SerializedName("institutionUserName")
    public String institutionUserName;
    @SerializedName("streetAddress")
    public String streetAddress;
    @SerializedName("state")
    public String state;
    @SerializedName("city")
    public String city;
    /**
     * The only int field. It stays 0 when the JSON lacks the key, is boxed by writeValue when
     * parceled, and is unboxed on read.
     */
    @SerializedName("institutionId")
    public int institutionId;
    @SerializedName("userEndDate")
    public String userEndDate;
    @SerializedName("lastName")
    public String lastName;
    /**
     * Uses the same key, studentname, as StudentAssignment's studentName.
     */
    @SerializedName("studentname")
    public String studentName;
    @SerializedName("secondaryContactNumber")
    public String secondaryContactNumber;
    @SerializedName("institutionUserPassword")
    public String institutionUserPassword;

    @SerializedName("institutionUserRole")
    public String institutionUserRole;
    /**
     * The JSON key class is a Java keyword, so the field takes another name; UserClassInfo maps
     * the same key.
     */
    @SerializedName("class")
    public String schoolClass;
    @SerializedName("middleName")
    public String middleName;
    @SerializedName("firstName")
    public String firstName;


    public final static Creator<UserProfile> CREATOR = new Creator<UserProfile>() {

        @SuppressWarnings({
                "unchecked"
        })
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        public UserProfile[] newArray(int size) {
            return (new UserProfile[size]);
        }

    };

    public UserProfile(Parcel in) {
        // Reading starts with email, the first value writeToParcel writes, not with userUniqueId,
        // the first declared field.
        this.email = ((String) in.readValue((String.class.getClassLoader())));
        this.userUniqueId = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionName = ((String) in.readValue((String.class.getClassLoader())));
        this.pincode = ((String) in.readValue((String.class.getClassLoader())));
        this.userEnrollDate = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionUserPassword = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionUserName = ((String) in.readValue((String.class.getClassLoader())));
        this.userTaxId = ((String) in.readValue((String.class.getClassLoader())));
        this.middleName = ((String) in.readValue((String.class.getClassLoader())));
        this.primaryContactNumber = ((String) in.readValue((String.class.getClassLoader())));
        // The PersonalDetails class loader lets readValue find that class and rebuild the nested
        // object through its CREATOR. A null that was written comes back null.
        this.personalDetails = ((PersonalDetails) in.readValue((PersonalDetails.class.getClassLoader())));
        this.institutionUserStatus = ((String) in.readValue((String.class.getClassLoader())));
        this.dateOfBirth = ((String) in.readValue((String.class.getClassLoader())));
        this.state = ((String) in.readValue((String.class.getClassLoader())));
        this.board = ((String) in.readValue((String.class.getClassLoader())));
        this.studentName=((String) in.readValue((String.class.getClassLoader())));
        this.city = ((String) in.readValue((String.class.getClassLoader())));
        // Unboxes the Integer written for institutionId. If the order shifted by one step, a
        // String would reach this cast and throw ClassCastException.
        this.institutionId = ((int) in.readValue((int.class.getClassLoader())));
        this.userEndDate = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionUserRole = ((String) in.readValue((String.class.getClassLoader())));
        this.schoolClass = ((String) in.readValue((String.class.getClassLoader())));
        this.streetAddress = ((String) in.readValue((String.class.getClassLoader())));
        this.licenseKey = ((String) in.readValue((String.class.getClassLoader())));
        this.firstName = ((String) in.readValue((String.class.getClassLoader())));
        this.gender =((String) in.readValue((String.class.getClassLoader())));
        this.lastName = ((String) in.readValue((String.class.getClassLoader())));
        this.secondaryContactNumber = ((String) in.readValue((String.class.getClassLoader())));
    }

    public UserProfile() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads back exactly this sequence of twenty-seven values, so the two
     * lists must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(email);
        dest.writeValue(userUniqueId);
        dest.writeValue(institutionName);
        dest.writeValue(pincode);
        dest.writeValue(userEnrollDate);
        dest.writeValue(institutionUserPassword);
        dest.writeValue(institutionUserName);
        dest.writeValue(userTaxId);
        dest.writeValue(middleName);
        dest.writeValue(primaryContactNumber);
        dest.writeValue(personalDetails);
        dest.writeValue(institutionUserStatus);
        dest.writeValue(dateOfBirth);
        dest.writeValue(state);
        dest.writeValue(board);
        dest.writeValue(studentName);
        dest.writeValue(city);
        dest.writeValue(institutionId);
        dest.writeValue(userEndDate);
        dest.writeValue(institutionUserRole);
        dest.writeValue(schoolClass);
        dest.writeValue(streetAddress);
        dest.writeValue(licenseKey);
        dest.writeValue(firstName);
        dest.writeValue(gender);
        dest.writeValue(lastName);
        dest.writeValue(secondaryContactNumber);
    }

}
