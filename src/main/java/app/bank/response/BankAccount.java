/*
 * Holds one bank account record: Gson fills the public fields from the JSON keys named in the
 * annotations, and the object can move between Android components either by Java serialization or
 * as a Parcelable. writeToParcel and the Parcel constructor are a pair that must list the six
 * fields in the same order, because a parcel carries values by position, not by name.
 */
package app.bank.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankAccount implements Serializable, Parcelable
{

    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("account_holder_name")
    public String accountHolderName;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("ifsc_code")
    public String ifscCode;
    @SerializedName("user")
    public String user;
    @SerializedName("account_number")
    public String accountNumber;

    /**
     * Android looks up this static CREATOR by reflection when a parcel names this class; newArray
     * returns an array of nulls for the caller to fill.
     */
    public final static Parcelable.Creator<BankAccount> CREATOR = new Parcelable.Creator<BankAccount>() {

        @SuppressWarnings({
                "unchecked"
        })
        public BankAccount createFromParcel(Parcel in) {
            return new BankAccount(in);
        }

        public BankAccount[] newArray(int size) {
            return (new BankAccount[size]);
        }

    };
    public final static long serialVersionUID = -2903664307622504932L;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, and readValue returns
     * whatever writeValue stored for each slot, including null.
     */
    public BankAccount(Parcel in) {
        this.bankName = ((String) in.readValue((String.class.getClassLoader())));
        this.accountHolderName = ((String) in.readValue((String.class.getClassLoader())));
        this.updatedAt = ((String) in.readValue((String.class.getClassLoader())));
        this.ifscCode = ((String) in.readValue((String.class.getClassLoader())));
        this.user = ((String) in.readValue((String.class.getClassLoader())));
        this.accountNumber = ((String) in.readValue((String.class.getClassLoader())));
    }

    public BankAccount()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(bankName);
        dest.writeValue(accountHolderName);
        dest.writeValue(updatedAt);
        dest.writeValue(ifscCode);
        dest.writeValue(user);
        dest.writeValue(accountNumber);
    }

}
