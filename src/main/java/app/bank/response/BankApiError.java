/*
 * Empty error marker carried inside BankApiResult: it has no fields, so writeToParcel writes
 * nothing and createFromParcel reads nothing and returns a fresh instance.
 */
package app.bank.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BankApiError implements Serializable, Parcelable
{

    public final static Parcelable.Creator<BankApiError> CREATOR = new Parcelable.Creator<BankApiError>() {

        @SuppressWarnings({
                "unchecked"
        })
        public BankApiError createFromParcel(Parcel in) {
            // No data is read because writeToParcel wrote none; reading anything here would shift
            // the parent's later fields.
            return new BankApiError();
        }

        public BankApiError[] newArray(int size) {
            return (new BankApiError[size]);
        }

    };
    public final static long serialVersionUID = -431121783109493807L;

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

}
