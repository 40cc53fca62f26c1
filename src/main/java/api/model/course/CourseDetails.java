/*
 * Holds one course record that Gson fills from JSON keys like course_title and institution_id. It
 * sits inside CourseDtlsWrapper and travels as part of a CourseResponse. The Parcel constructor
 * and writeToParcel walk the eight fields in one shared order, which is the only layout the Parcel
 * has.
 */
package api.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDetails implements Serializable, Parcelable
{

	public static final long serialVersionUID = -8757530286512984670L;

	@SerializedName("teacher_id")
	public Long teacherId;
	@SerializedName("course_description")
	public String courseDescription;
	@SerializedName("course_title")
	public String courseTitle;
	@SerializedName("subject_id")
	public Long subjectId;
	@SerializedName("course_filetype")
	public String courseFiletype;
	@SerializedName("institution_id")
	public Long institutionId;
	@SerializedName("topic_id")
	public Long topicId;
	@SerializedName("course_image")
	public String courseImage;

	/**
	 * Android finds this field by name to rebuild the object, including when CourseDtlsWrapper
	 * reads it back as a nested value.
	 */
	public final static Parcelable.Creator<CourseDetails> CREATOR = new Creator<CourseDetails>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseDetails createFromParcel(Parcel in) {
			return new CourseDetails(in);
		}

		public CourseDetails[] newArray(int size) {
			return (new CourseDetails[size]);
		}

	}
	;

	/**
	 * Example: a course with no topic writes null for topicId and readValue hands null back, so
	 * callers must check the boxed Long before unboxing it.
	 */
	public CourseDetails(Parcel in) {
		this.teacherId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseDescription = ((String) in.readValue(String.class.getClassLoader()));
		this.courseTitle = ((String) in.readValue(String.class.getClassLoader()));
		this.subjectId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseFiletype = ((String) in.readValue(String.class.getClassLoader()));
		this.institutionId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.topicId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseImage = ((String) in.readValue(String.class.getClassLoader()));
	}

	public CourseDetails() {
	}

	/**
	 * Zero means the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(teacherId);
		dest.writeValue(courseDescription);
		dest.writeValue(courseTitle);
		dest.writeValue(subjectId);
		dest.writeValue(courseFiletype);
		dest.writeValue(institutionId);
		dest.writeValue(topicId);
		dest.writeValue(courseImage);
	}

}
