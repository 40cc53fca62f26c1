/*
 * Holds the status and status_desc strings for a course list reply. Gson fills them, and a Parcel
 * or Java serialization carries them, with both Parcel methods putting status first.
 */
package api.model.courselist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable
{

	/**
	 * Java serialization checks this number on read. It is tied to this class, so sharing the
	 * value with the course package's ResponseStatus does not let the two be read as each other.
	 */
	public static final long serialVersionUID = -8093561862600950071L;

	@SerializedName("status")
	public String status;
	@SerializedName("status_desc")
	public String statusDesc;

	public final static Parcelable.Creator<ResponseStatus> CREATOR = new Creator<ResponseStatus>() {


		@SuppressWarnings({
				"unchecked"
		})
		public ResponseStatus createFromParcel(Parcel in) {
			return new ResponseStatus(in);
		}

		public ResponseStatus[] newArray(int size) {
			return (new ResponseStatus[size]);
		}

	}
	;

	public ResponseStatus(Parcel in) {
		this.status = ((String) in.readValue(String.class.getClassLoader()));
		this.statusDesc = ((String) in.readValue(String.class.getClassLoader()));
	}
	public ResponseStatus() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(status);
		dest.writeValue(statusDesc);
	}

	
}
