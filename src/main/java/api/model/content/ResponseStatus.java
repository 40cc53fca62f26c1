/*
 * Holds the status and status_desc strings of a ContentResponse and carries them through a Parcel
 * or Java serialization.
 */
package api.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, Parcelable
{

	public static final long serialVersionUID = -4105976014192909443L;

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

	/**
	 * Reads status before statusDesc, the order writeToParcel uses; both are plain strings and may
	 * come back null.
	 */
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
