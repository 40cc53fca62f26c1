/*
 * Holds the status and totals at the head of PaymentResponse: the pending, settled and total
 * amounts plus a status description, filled from JSON by Gson. Its five values go through the
 * parcel in a fixed order that the constructor and writeToParcel share.
 */
package app.payment.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentSummary implements Serializable, Parcelable {

    public static final long serialVersionUID = -586418744941706584L;
    @SerializedName("status")
    public String status;
    @SerializedName("pendingAmount")
    public double pendingAmount;
    /**
     * Unlike the two double amounts this field is an int, so Gson accepts only whole-number JSON
     * values here. For example, 500 and 500.0 parse, but 500.5 makes parsing fail.
     */
    @SerializedName("settledAmount")
    public int settledAmount;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("totalAmount")
    public double totalAmount;

    /**
     * No args constructor for use in serialization
     *
     */
    public PaymentSummary() {
    }

    public PaymentSummary(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        pendingAmount = (double) in.readValue(double.class.getClassLoader());
        // Each cast must match what writeValue boxed: Double for the two amounts and Integer for
        // settledAmount. Swapping this read with a double read throws ClassCastException.
        settledAmount = (int) in.readValue(int.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
        totalAmount = (double) in.readValue(double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(pendingAmount);
        dest.writeValue(settledAmount);
        dest.writeValue(statusDesc);
        dest.writeValue(totalAmount);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PaymentSummary> CREATOR = new Parcelable.Creator<PaymentSummary>() {
        @Override
        public PaymentSummary createFromParcel(Parcel in) {
            return new PaymentSummary(in);
        }

        @Override
        public PaymentSummary[] newArray(int size) {
            return new PaymentSummary[size];
        }
    };

}
