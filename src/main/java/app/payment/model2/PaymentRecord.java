/*
 * Describes one payment request for a student: buyer, phone, amount, purpose, payment link,
 * teacher details and status values, mapped from JSON by Gson through the @SerializedName keys.
 * Parcel writes and reads the 14 values strictly by position, so the constructor and writeToParcel
 * must keep the same order, from status through teacherPhoneNumber.
 */
package app.payment.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRecord implements Serializable, Parcelable {

    public static final long serialVersionUID = 364361345463548538L;
    @SerializedName("status")
    public String status;
    /**
     * This field is declared as Object, so its runtime type comes from the JSON value Gson meets.
     * Under default settings a string gives a String, a number gives a Double, an object gives a
     * Map and JSON null gives null. The same applies to paymentStatus and email.
     */
    @SerializedName("payment_id")
    public Object paymentId;
    @SerializedName("buyer_name")
    public String buyerName;
    @SerializedName("student_id")
    public int studentId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("phone")
    public String phone;
    @SerializedName("amount")
    public double amount;
    @SerializedName("purpose")
    public String purpose;
    @SerializedName("paymentLink")
    public String paymentLink;
    @SerializedName("request_id")
    public int requestId;
    @SerializedName("payment_status")
    public Object paymentStatus;
    @SerializedName("email")
    public Object email;
    @SerializedName("teacherName")
    public String teacherName;
    @SerializedName("teacherPhoneNo")
    public String teacherPhoneNumber;

    /**
     * No args constructor for use in serialization
     *
     */
    public PaymentRecord() {
    }

    public PaymentRecord(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        // readValue restores whatever type writeValue recorded, so the Object cast accepts any of
        // them. The null loader from Object.class falls back to the boot loader, which is enough
        // for strings, boxed numbers and maps.
        paymentId = (Object) in.readValue(Object.class.getClassLoader());
        buyerName = (String) in.readValue(String.class.getClassLoader());
        studentId = (int) in.readValue(int.class.getClassLoader());
        createdAt = (String) in.readValue(String.class.getClassLoader());
        phone = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxed amount into a Double, so the cast here unboxes a Double, not an
        // Integer.
        amount = (double) in.readValue(double.class.getClassLoader());
        purpose = (String) in.readValue(String.class.getClassLoader());
        paymentLink = (String) in.readValue(String.class.getClassLoader());
        requestId = (int) in.readValue(int.class.getClassLoader());
        paymentStatus = (Object) in.readValue(Object.class.getClassLoader());
        email = (Object) in.readValue(Object.class.getClassLoader());
        teacherName = (String) in.readValue(String.class.getClassLoader());
        teacherPhoneNumber = (String) in.readValue(String.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(paymentId);
        dest.writeValue(buyerName);
        dest.writeValue(studentId);
        dest.writeValue(createdAt);
        dest.writeValue(phone);
        dest.writeValue(amount);
        dest.writeValue(purpose);
        dest.writeValue(paymentLink);
        dest.writeValue(requestId);
        dest.writeValue(paymentStatus);
        dest.writeValue(email);
        dest.writeValue(teacherName);
        dest.writeValue(teacherPhoneNumber);
    }

    /**
     * Android reads this field through reflection under the name CREATOR, for instance when
     * readList in PaymentResponse meets a PaymentRecord.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PaymentRecord> CREATOR = new Parcelable.Creator<PaymentRecord>() {
        @Override
        public PaymentRecord createFromParcel(Parcel in) {
            return new PaymentRecord(in);
        }

        @Override
        public PaymentRecord[] newArray(int size) {
            return new PaymentRecord[size];
        }
    };
}
