/*
 * Holds a payment reply: an AccountStatus in attributes and an EmptyResult in responseList, with
 * getResult handing back the AccountStatus. Both fields go through writeValue and readValue as
 * tagged Parcelables, so either may be null and each is rebuilt by its own CREATOR.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentResponse implements Serializable, Parcelable {

    public static final long serialVersionUID = 2491274195995689227L;
    @SerializedName("attributes")
    public AccountStatus attributes;
    @SerializedName("responseList")
    public EmptyResult responseList;

    public AccountStatus getResult() { return attributes; }
    public final static Parcelable.Creator<PaymentResponse> CREATOR= new Creator<PaymentResponse>() {


        @SuppressWarnings({
            "unchecked"
        })
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        public PaymentResponse[] newArray(int size) {
            return (new PaymentResponse[size]);
        }

    }
    ;

    public PaymentResponse(Parcel in) {
        this.attributes = ((AccountStatus) in.readValue((AccountStatus.class.getClassLoader())));
        // EmptyResult adds nothing past its type marker, yet it must still be read here, after
        // attributes, to match writeToParcel.
        this.responseList = ((EmptyResult) in.readValue((EmptyResult.class.getClassLoader())));
    }

    public PaymentResponse() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

    public int describeContents() {
        return  0;
    }

}
