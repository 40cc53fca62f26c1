/*
 * Adds one level of nesting so Gson can map the CourseDtls key inside a course reply to a
 * CourseDetails object. It passes that object along through a Parcel or Java serialization.
 */
package api.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDtlsWrapper implements Serializable, Parcelable
{

	public static final long serialVersionUID = 4407011362799960359L;

	@SerializedName("CourseDtls")
	public CourseDetails courseDtls;

	public final static Parcelable.Creator<CourseDtlsWrapper> CREATOR = new Creator<CourseDtlsWrapper>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseDtlsWrapper createFromParcel(Parcel in) {
			return new CourseDtlsWrapper(in);
		}

		public CourseDtlsWrapper[] newArray(int size) {
			return (new CourseDtlsWrapper[size]);
		}

	}
	;

	/**
	 * The CourseDetails class loader lets readValue find that type's CREATOR for the nested value.
	 */
	public CourseDtlsWrapper(Parcel in) {
		this.courseDtls = ((CourseDetails) in.readValue(CourseDetails.class.getClassLoader()));
	}

	public CourseDtlsWrapper() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(courseDtls);
	}

}
