/*
 * Wraps a payment list response: a PaymentSummary of totals and status plus the PaymentRecord
 * entries, filled by Gson from the attributes and responseList keys. The parcel form writes the
 * summary and then the list. The constructor passes each class's own loader, so the CREATOR of
 * each class can be found when reading back.
 */
package app.payment.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentResponse implements Serializable, Parcelable {

    @SerializedName("attributes")
    public PaymentSummary attributes;
    @SerializedName("responseList")
    public List<PaymentRecord> responseList = null;
    public static final long serialVersionUID = 649336225973276085L;

    /**
     * No args constructor for use in serialization
     *
     */
    public PaymentResponse() {
    }

    public PaymentResponse(Parcel in) {
        attributes = (PaymentSummary) in.readValue(PaymentSummary.class.getClassLoader());
        // readList fills an existing list, so one must be present
        responseList = new ArrayList<>();
        in.readList(responseList, PaymentRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(attributes);
        // writeList writes each record through writeValue as a Parcelable. A null list is written
        // as size -1 and comes back empty, not null.
        dest.writeList(responseList);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

}
