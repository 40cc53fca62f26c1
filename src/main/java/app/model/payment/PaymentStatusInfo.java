/*
 * Carries the status code and description that come with a payment response; Gson binds them from
 * JSON and they are written into a Parcel as two values. The Parcel constructor reads status
 * before statusDesc, matching the order writeToParcel writes them.
 */
package app.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentStatusInfo implements Serializable,Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("status_desc")
    public String statusDesc;
    
    public final static long serialVersionUID = -6089163939379073455L;


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(status);
        out.writeValue(statusDesc);
    }

    public PaymentStatusInfo(Parcel in) {
        status = (String) in.readValue(String.class.getClassLoader());
        statusDesc = (String) in.readValue(String.class.getClassLoader());
    }

    public PaymentStatusInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PaymentResult's readValue finds this through the class loader it passes, to rebuild the
     * status block.
     */
    public static final Parcelable.Creator<PaymentStatusInfo> CREATOR = new Parcelable.Creator<PaymentStatusInfo>() {


        public PaymentStatusInfo createFromParcel(Parcel in) {
            return new PaymentStatusInfo(in);
        }

        public PaymentStatusInfo[] newArray(int size) {
            return new PaymentStatusInfo[size];

        }
    };

}
