/*
 * Holds one content record that Gson fills from JSON keys such as content_name and topic_id, and
 * carries it between Android components by Java serialization or as a Parcel. writeToParcel writes
 * the seven fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two lists must change together.
 */
package api.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentDetails implements Serializable, Parcelable
{

	/**
	 * Java serialization compares this number on read; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	public static final long serialVersionUID = 8539978409271251851L;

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
	@SerializedName("content_id")
	public Long contentId;

	public final static Parcelable.Creator<ContentDetails> CREATOR = new Parcelable.Creator<ContentDetails>() {


		@SuppressWarnings({
				"unchecked"
		})
		public ContentDetails createFromParcel(Parcel in) {
			return new ContentDetails(in);
		}

		public ContentDetails[] newArray(int size) {
			return (new ContentDetails[size]);
		}

	}
	;

	/**
	 * Each readValue returns null where a null was written, so an absent id stays null rather than
	 * becoming 0.
	 */
	public ContentDetails(Parcel in) {
		this.teacherId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.contentName = ((String) in.readValue(String.class.getClassLoader()));
		this.contentFiletype = ((String) in.readValue(String.class.getClassLoader()));
		this.contentFilepath = ((String) in.readValue(String.class.getClassLoader()));
		this.topicId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.contentId = ((Long) in.readValue(Long.class.getClassLoader()));
	}
	
    

	public ContentDetails() {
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
		dest.writeValue(contentId);
	}

	
}
