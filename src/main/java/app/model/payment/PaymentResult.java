/*
 * Wraps a payment list response: a status block plus the list of PaymentRecord entries, which Gson
 * fills from the attributes and responseList keys. The object then travels on through a Parcel.
 * writeToParcel and the Parcel constructor keep the same order, status first and list second.
 */
package app.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentResult implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public PaymentStatusInfo attributes;

    @SerializedName("responseList")
    public List<PaymentRecord> records = null;

    public final static long serialVersionUID = 821400672026453099L;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(attributes);
        out.writeList(records);
    }

    public PaymentResult(Parcel in) {
        attributes = (PaymentStatusInfo) in.readValue(PaymentStatusInfo.class.getClassLoader());
        // readList fills the given list, so it must exist first
        records = new ArrayList<>();
        in.readList(records, PaymentRecord.class.getClassLoader());
    }

    public PaymentResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentResult> CREATOR = new Parcelable.Creator<PaymentResult>() {


        public PaymentResult createFromParcel(Parcel in) {
            return new PaymentResult(in);
        }

        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];

        }
    };

}
