/*
 * Carries the same content fields and JSON keys as ContentDetails except content_id. Gson fills
 * it, and it moves between components through a Parcel or Java serialization.
 */
package api.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentSummary implements Serializable, Parcelable
{

	public static final long serialVersionUID = 8182725337334123136L;

	@SerializedName("teacher_id")
	public Long teacherId;
	@SerializedName("content_name")
	public String contentName;
	@SerializedName("content_filetype")
	public String contentFiletype;
	@SerializedName("content_filepath")
	public String contentFilepath;
	@SerializedName("topic_id")
	public Long topicId;
	@SerializedName("course_id")
	public Long courseId;
	public final static Parcelable.Creator<ContentSummary> CREATOR = new Parcelable.Creator<ContentSummary>() {


		@SuppressWarnings({
				"unchecked"
		})
		public ContentSummary createFromParcel(Parcel in) {
			return new ContentSummary(in);
		}

		public ContentSummary[] newArray(int size) {
			return (new ContentSummary[size]);
		}

	}
	;

	/**
	 * Reads six values in the exact order writeToParcel writes them: teacher id, name, file type,
	 * path, topic id, course id. Reordering would either swap two same-typed values silently or
	 * fail a cast with ClassCastException.
	 */
	public ContentSummary(Parcel in) {
		this.teacherId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.contentName = ((String) in.readValue(String.class.getClassLoader()));
		this.contentFiletype = ((String) in.readValue(String.class.getClassLoader()));
		this.contentFilepath = ((String) in.readValue(String.class.getClassLoader()));
		this.topicId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseId = ((Long) in.readValue(Long.class.getClassLoader()));
	}

	public ContentSummary() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(teacherId);
		dest.writeValue(contentName);
		dest.writeValue(contentFiletype);
		dest.writeValue(contentFilepath);
		dest.writeValue(topicId);
		dest.writeValue(courseId);
	}

	
}
