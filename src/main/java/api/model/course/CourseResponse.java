/*
 * Top level of a course reply: Gson fills a status block and, under responseList, a
 * CourseDtlsWrapper. The whole tree parcels by nesting, with each level calling writeValue on the
 * next.
 */
package api.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseResponse implements Serializable, Parcelable
{

	public static final long serialVersionUID = 5099536649415652171L;

	@SerializedName("attributes")
	public ResponseStatus attributes;
	/**
	 * Despite its key, this holds a single wrapper object, so Gson expects a JSON object here
	 * rather than an array.
	 */
	@SerializedName("responseList")
	public CourseDtlsWrapper responseList;

	public final static Parcelable.Creator<CourseResponse> CREATOR = new Creator<CourseResponse>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseResponse createFromParcel(Parcel in) {
			return new CourseResponse(in);
		}

		public CourseResponse[] newArray(int size) {
			return (new CourseResponse[size]);
		}

	}
	;

	/**
	 * Reads in writeToParcel's order; each class loader points readValue at the right nested
	 * CREATOR.
	 */
	public CourseResponse(Parcel in) {
		this.attributes = ((ResponseStatus) in.readValue(ResponseStatus.class.getClassLoader()));
		this.responseList = ((CourseDtlsWrapper) in.readValue(CourseDtlsWrapper.class.getClassLoader()));
	}

	public CourseResponse() {
	}

	@Override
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
