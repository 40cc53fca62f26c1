/*
 * Bundles the phone, password, user id and email used for sign-in, so Gson can map them to JSON
 * and the object can pass through Java serialization or a Parcel.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginCredentials implements Serializable,Parcelable
{


	public static final long serialVersionUID = 1898880585557261160L;
	
	@SerializedName("phone")
	public String phone;
	@SerializedName("password")
	public String password;
	/**
	 * Primitive, so userId is zero whenever the JSON omits it.
	 */
	@SerializedName("userId")
	public int userId;
	@SerializedName("email")
	public String email;
	
	public final static Parcelable.Creator<LoginCredentials> CREATOR = new Creator<LoginCredentials>() {


		@SuppressWarnings({
				"unchecked"
		})
		public LoginCredentials createFromParcel(Parcel in) {
			return new LoginCredentials(in);
		}

		public LoginCredentials[] newArray(int size) {
			return (new LoginCredentials[size]);
		}

	}
			;

	public LoginCredentials(Parcel in) {
		

		this.phone = ((String) in.readValue((String.class.getClassLoader())));
		this.password = ((String) in.readValue((String.class.getClassLoader())));
		// The int userId comes back boxed from readValue and is unboxed by the cast; its slot is
		// third, matching writeToParcel.
		this.userId = ((int) in.readValue((int.class.getClassLoader())));
		this.email = ((String) in.readValue((String.class.getClassLoader())));
		
	}

	public LoginCredentials() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeValue(phone);
		dest.writeValue(password);
		dest.writeValue(userId);
		dest.writeValue(email);
		
		
	}

	public int describeContents() {
		return 0;
	}
}
