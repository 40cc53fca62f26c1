/*
 * Status block of a bank API reply: Gson maps status, msg, status_desc and an error object into
 * it, and it is parcelled as four values in a fixed order. The nested BankApiError goes through
 * writeValue as a Parcelable, so reading it back needs that class's loader to locate its CREATOR.
 */
package app.bank.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankApiResult implements Serializable, Parcelable
{

    @SerializedName("status")
    public String status;
    @SerializedName("msg")
    public String message;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("error")
    public BankApiError error;

    public final static Parcelable.Creator<BankApiResult> CREATOR = new Parcelable.Creator<BankApiResult>() {
        @SuppressWarnings({"unchecked"})
        public BankApiResult createFromParcel(Parcel in) {
            return new BankApiResult(in);
        }

        public BankApiResult[] newArray(int size) {
            return (new BankApiResult[size]);
        }
    };
    public final static long serialVersionUID = -312663735456662342L;

    /**
     * The order is status, message, statusDesc, error, matching writeToParcel; the last cast holds
     * because writeValue tagged the nested object with its class.
     */
    public BankApiResult(Parcel in) {
        this.status = ((String) in.readValue((String.class.getClassLoader())));
        this.message = ((String) in.readValue((String.class.getClassLoader())));
        this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
        this.error = ((BankApiError) in.readValue((BankApiError.class.getClassLoader())));
    }

    public BankApiResult()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(status);
        dest.writeValue(message);
        dest.writeValue(statusDesc);
        dest.writeValue(error);
    }

 }
