/*
 * Holds one payment entry that Gson decodes from JSON, with each field bound to its key by
 * @SerializedName, and carries it between Android components through a Parcel or Java
 * serialization. The Parcel constructor reads sixteen values in exactly the order writeToParcel
 * writes them, so the two sequences must change together. A field added on one side only would
 * shift every later value onto the wrong field. All fields are boxed or Object types, so a null is
 * written as a null marker and read back as null.
 */
package app.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRecord implements Serializable, Parcelable
{

    @SerializedName("teacher_id")
    public Long teacherId;
    @SerializedName("actual_amount")
    public String actualAmount;
    @SerializedName("total_amount")
    public String totalAmount;
    @SerializedName("discount_percentage")
    public String discountPercentage;
    @SerializedName("student_id")
    public Long studentId;
    @SerializedName("no_of_installment")
    public String installmentCount;
    /**
     * Gson matches keys case-sensitively, so this field fills only from the capitalized key
     * spelled here, unlike the lowercase keys around it.
     */
    @SerializedName("Institution_ID")
    public Long institutionId;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("remarks")
    public String remarks;
    /**
     * Declared as Object, so it holds whatever Gson builds for the JSON value; writeValue can then
     * write it only if that value is a type Parcel supports.
     */
    @SerializedName("image_url")
    public Object imageUrl;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("purchased_on")
    public String purchasedOn;
    @SerializedName("course_id")
    public Long courseId;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("discount_given")
    public String discountGiven;
    @SerializedName("coursefee_id")
    public Long courseFeeId;
    /**
     * Fixed so that Java serialization stays compatible across compatible field changes; altering
     * it makes forms already serialized unreadable.
     */
    public final static long serialVersionUID = -5998396891545567188L;

    /**
     * The framework uses this to rebuild instances from a Parcel, as does readList in
     * PaymentResult for each list element; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<PaymentRecord> CREATOR = new Parcelable.Creator<PaymentRecord>() {


        public PaymentRecord createFromParcel(Parcel in) {
            return new PaymentRecord(in);
        }

        public PaymentRecord[] newArray(int size) {
            return new PaymentRecord[size];

        }
    };

    /**
     * Each read matches the write at the same position in writeToParcel; a value written as null
     * reads back as null, so fields absent from the JSON stay null.
     */
    public PaymentRecord(Parcel in) {
        teacherId = (Long) in.readValue(Long.class.getClassLoader());
        actualAmount = (String) in.readValue(String.class.getClassLoader());
        totalAmount = (String) in.readValue(String.class.getClassLoader());
        discountPercentage = (String) in.readValue(String.class.getClassLoader());
        studentId = (Long) in.readValue(Long.class.getClassLoader());
        installmentCount = (String) in.readValue(String.class.getClassLoader());
        institutionId = (Long) in.readValue(Long.class.getClassLoader());
        paymentMode = (String) in.readValue(String.class.getClassLoader());
        remarks = (String) in.readValue(String.class.getClassLoader());
        imageUrl = (Object) in.readValue(Object.class.getClassLoader());
        paymentType = (String) in.readValue(String.class.getClassLoader());
        purchasedOn = (String) in.readValue(String.class.getClassLoader());
        courseId = (Long) in.readValue(Long.class.getClassLoader());
        studentName = (String) in.readValue(String.class.getClassLoader());
        discountGiven = (String) in.readValue(String.class.getClassLoader());
        courseFeeId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Gson calls this no-argument constructor to create the instance before it sets fields from
     * JSON.
     */
    public PaymentRecord() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(teacherId);
        out.writeValue(actualAmount);
        out.writeValue(totalAmount);
        out.writeValue(discountPercentage);
        out.writeValue(studentId);
        out.writeValue(installmentCount);
        out.writeValue(institutionId);
        out.writeValue(paymentMode);
        out.writeValue(remarks);
        out.writeValue(imageUrl);
        out.writeValue(paymentType);
        out.writeValue(purchasedOn);
        out.writeValue(courseId);
        out.writeValue(studentName);
        out.writeValue(discountGiven);
        out.writeValue(courseFeeId);
    }

    @Override
    public int describeContents() {
        // Zero, because no field is a file descriptor, so no special content flags apply.
        return 0;
    }

}
