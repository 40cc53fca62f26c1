/*
 * Models a bank account record, with IFSC code, holder name, account number and user id, for Gson
 * mapping, Java serialization and Parcel transfer alike.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankAccount implements Serializable,Parcelable
{


	public static final long serialVersionUID = -208075982037284392L;
	
	@SerializedName("ifsc_code")
	public String ifscCode;
	@SerializedName("account_holder_name")
	public String accountHolderName;
	/**
	 * Primitive, so a user_id absent from the JSON leaves zero rather than null.
	 */
	@SerializedName("user_id")
	public int userId;
	@SerializedName("account_number")
	public String accountNumber;
	
	public final static Parcelable.Creator<BankAccount> CREATOR = new Creator<BankAccount>() {


		@SuppressWarnings({
				"unchecked"
		})
		public BankAccount createFromParcel(Parcel in) {
			return new BankAccount(in);
		}

		public BankAccount[] newArray(int size) {
			return (new BankAccount[size]);
		}

	}
			;

	public BankAccount(Parcel in) {
		

		this.ifscCode = ((String) in.readValue((String.class.getClassLoader())));
		this.accountHolderName = ((String) in.readValue((String.class.getClassLoader())));
		// writeValue boxes the int userId to an Integer, so readValue returns an Integer that the
		// cast unboxes; it must be read third, matching its place in writeToParcel.
		this.userId = ((int) in.readValue((int.class.getClassLoader())));
		this.accountNumber = ((String) in.readValue((String.class.getClassLoader())));
		
	}

	public BankAccount() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeValue(ifscCode);
		dest.writeValue(accountHolderName);
		dest.writeValue(userId);
		dest.writeValue(accountNumber);
		
		
	}

	public int describeContents() {
		return 0;
	}
}
