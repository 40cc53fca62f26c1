/*
 * Holds the result of an account check: a status, its description and two string flags, isAccount
 * and isBankDetails, kept as strings just as Gson finds them. The object can go through Java
 * serialization or a Parcel, and serialVersionUID pins the serialized form.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountStatus implements Serializable,Parcelable
{


	public static final long serialVersionUID = -6240896011415313850L;
	@SerializedName("status")
	public String status;
	@SerializedName("status_desc")
	public String statusDesc;
	
	@SerializedName("is_bank_details")
	public String isBankDetails;
	
	@SerializedName("is_account")
	public String isAccount;
	
	public final static Parcelable.Creator<AccountStatus> CREATOR = new Creator<AccountStatus>() {


		@SuppressWarnings({
				"unchecked"
		})
		public AccountStatus createFromParcel(Parcel in) {
			return new AccountStatus(in);
		}

		public AccountStatus[] newArray(int size) {
			return (new AccountStatus[size]);
		}

	}
			;

	/**
	 * Reads isAccount before isBankDetails, unlike the field declarations; this must stay in step
	 * with writeToParcel or the two flags come back swapped.
	 */
	public AccountStatus(Parcel in) {
		

		this.status = ((String) in.readValue((String.class.getClassLoader())));
		this.statusDesc = ((String) in.readValue((String.class.getClassLoader())));
		this.isAccount = ((String) in.readValue((String.class.getClassLoader())));
		this.isBankDetails = ((String) in.readValue((String.class.getClassLoader())));
	}

	public AccountStatus() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeValue(status);
		dest.writeValue(statusDesc);
		dest.writeValue(isAccount);
		dest.writeValue(isBankDetails);
	}

	public int describeContents() {
		return 0;
	}
}
