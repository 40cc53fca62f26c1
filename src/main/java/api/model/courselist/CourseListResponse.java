/*
 * Top level of a course list reply: Gson fills a status block and a list of CourseListItem from
 * responseList. The object passes on by a Parcel or Java serialization, with the status written as
 * one value and the list as a counted sequence.
 */
package api.model.courselist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseListResponse implements Serializable, Parcelable
{

	public static final long serialVersionUID = -8854572229519280316L;

	@SerializedName("attributes")
	public ResponseStatus attributes;
	@SerializedName("responseList")
	public List<CourseListItem> responseList = null;

	public final static Parcelable.Creator<CourseListResponse> CREATOR = new Creator<CourseListResponse>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseListResponse createFromParcel(Parcel in) {
			return new CourseListResponse(in);
		}

		public CourseListResponse[] newArray(int size) {
			return (new CourseListResponse[size]);
		}

	}
	;

	public CourseListResponse(Parcel in) {
		this.attributes = ((ResponseStatus) in.readValue(ResponseStatus.class.getClassLoader()));
		// readList fills an existing list, so one must be there first
		this.responseList = new ArrayList<CourseListItem>();
		in.readList(this.responseList, (CourseListItem.class.getClassLoader()));
	}
	public CourseListResponse() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(attributes);
		// A null list is written as length -1 and comes back through the Parcel constructor as an
		// empty list, not null.
		dest.writeList(responseList);
	}

}
