/*
 * Top-level bank API reply: Gson splits the JSON into an attributes status block and a
 * responseList that holds a single BankAccount object. Parcelling nests both whole objects, so
 * each child's own writeToParcel and Parcel constructor run inside this one.
 */
package app.bank.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankResponse implements Serializable, Parcelable
{

    @SerializedName("attributes")
    public BankApiResult attributes;
    @SerializedName("responseList")
    public BankAccount responseList;

    public final static Parcelable.Creator<BankResponse> CREATOR = new Parcelable.Creator<BankResponse>() {

        @SuppressWarnings({
                "unchecked"
        })
        public BankResponse createFromParcel(Parcel in) {
            return new BankResponse(in);
        }

        public BankResponse[] newArray(int size) {
            return (new BankResponse[size]);
        }

    };
    public final static long serialVersionUID = 1955538399631197099L;

    /**
     * Reads attributes before responseList, the same order writeToParcel uses; either one comes
     * back null if it was null when written.
     */
    public BankResponse(Parcel in) {
        attributes = ((BankApiResult) in.readValue((BankApiResult.class.getClassLoader())));
        responseList = ((BankAccount) in.readValue((BankAccount.class.getClassLoader())));
    }

    public BankResponse()
    {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(attributes);
        dest.writeValue(responseList);
    }

}
