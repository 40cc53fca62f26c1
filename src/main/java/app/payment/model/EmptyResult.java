/*
 * Stands in for a reply body with no content: it has no fields and writes nothing to a parcel.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EmptyResult implements Serializable,Parcelable
{


	
	public static final long serialVersionUID = 3097589025859754786L;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dst, int flags) {
		
	}
	public final static Parcelable.Creator<EmptyResult> CREATOR = new Creator<EmptyResult>() {


		@SuppressWarnings({
				"unchecked"
		})
		public EmptyResult createFromParcel(Parcel in) {
			// Nothing was written, so nothing is read; a new instance is the whole result.
			return new EmptyResult();
		}

		public EmptyResult[] newArray(int size) {
			return (new EmptyResult[size]);
		}

	}
			;


}
