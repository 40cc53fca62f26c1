/*
 * Wraps a content reply: a status pair and one ContentDetails, both read from JSON by Gson and
 * passed on through a Parcel or Java serialization. The Parcel constructor reads the two values in
 * the order writeToParcel writes them.
 */
package api.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentResponse implements Serializable, Parcelable
{

	public static final long serialVersionUID = -8099287698244680484L;

	/**
	 * Gson matches only the key spelled atributes here, so a reply that names it attributes leaves
	 * this field null.
	 */
	@SerializedName("atributes")
	public ResponseStatus attributes;
	@SerializedName("responseList")
	public ContentDetails contentDetails;

	public final static Parcelable.Creator<ContentResponse> CREATOR = new Creator<ContentResponse>() {


		@SuppressWarnings({
				"unchecked"
		})
		public ContentResponse createFromParcel(Parcel in) {
			return new ContentResponse(in);
		}

		public ContentResponse[] newArray(int size) {
			return (new ContentResponse[size]);
		}

	}
	;

	public ContentResponse(Parcel in) {
		this.attributes = ((ResponseStatus) in.readValue(ResponseStatus.class.getClassLoader()));
		this.contentDetails = ((ContentDetails) in.readValue(ContentDetails.class.getClassLoader()));
	}

	public ContentResponse() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(attributes);
		dest.writeValue(contentDetails);
	}


}
