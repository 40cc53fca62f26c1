/*
 * Holds one student's payment details within a group; Gson decodes it from JSON and it travels
 * inside GroupRecord's student list through a Parcel. Thirteen values are written in a fixed order
 * and read back in the same order. Amounts and counts are typed as String, so no numeric parsing
 * happens here. Several fields share names with PaymentRecord but bind to differently spelled
 * keys, so the two classes can't be swapped for the same JSON.
 */
package app.model.payment.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentInfo implements Serializable, Parcelable
{

    @SerializedName("total_amount")
    public String totalAmount;
    @SerializedName("discount_percentage")
    public String discountPercentage;
    /**
     * Capitalized key, unlike the lowercase student_id that PaymentRecord binds; Gson will not
     * match one key to the other.
     */
    @SerializedName("Student_Id")
    public Long studentId;
    @SerializedName("no_of_installment")
    public String installmentCount;
    @SerializedName("actual_amount")
    public String actualAmount;
    @SerializedName("remarks")
    public String remarks;
    /**
     * Typed String here, whereas PaymentRecord holds the same image_url key as Object.
     */
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("purchased_on")
    public String purchasedOn;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("Group_ID")
    public Long groupId;
    @SerializedName("discount_given")
    public String discountGiven;
    public final static long serialVersionUID = -1420728176214609072L;
    public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>() {


        public StudentInfo createFromParcel(Parcel in) {
            return new StudentInfo(in);
        }

        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];

        }
    };

    /**
     * Reads mirror writeToParcel position by position; for example, the third value read is
     * studentId because the third value written is studentId.
     */
    public StudentInfo(Parcel in) {
        totalAmount = (String) in.readValue(String.class.getClassLoader());
        discountPercentage = (String) in.readValue(String.class.getClassLoader());
        studentId = (Long) in.readValue(Long.class.getClassLoader());
        installmentCount = (String) in.readValue(String.class.getClassLoader());
        actualAmount = (String) in.readValue(String.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (String) in.readValue(String.class.getClassLoader());
        paymentType = (String) in.readValue(String.class.getClassLoader());
        purchasedOn = (String) in.readValue(String.class.getClassLoader());
        paymentMode = (String) in.readValue(String.class.getClassLoader());
        studentName = (String) in.readValue(String.class.getClassLoader());
        groupId = (Long) in.readValue(Long.class.getClassLoader());
        discountGiven = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Gson needs this no-argument constructor to create the instance before it sets fields.
     */
    public StudentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(totalAmount);
        out.writeValue(discountPercentage);
        out.writeValue(studentId);
        out.writeValue(installmentCount);
        out.writeValue(actualAmount);
        out.writeValue(remarks);
        out.writeValue(imageUrl);
        out.writeValue(paymentType);
        out.writeValue(purchasedOn);
        out.writeValue(paymentMode);
        out.writeValue(studentName);
        out.writeValue(groupId);
        out.writeValue(discountGiven);
    }

}
