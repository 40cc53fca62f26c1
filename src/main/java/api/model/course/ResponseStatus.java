/*
 * Holds the status and status_desc strings of a course reply; Gson fills them from JSON, and a
 * Parcel or Java serialization carries them. It is a distinct class from the same-named types in
 * the other model packages.
 */
package api.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable
{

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

	/**
	 * Writes status and then statusDesc, matching the Parcel constructor's read order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(status);
		dest.writeValue(statusDesc);
	}
}
