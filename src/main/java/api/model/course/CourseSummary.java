/*
 * Holds the same eight course fields and JSON keys as CourseDetails, decoded by Gson and passed
 * between components by a Parcel or Java serialization. The two classes are separate types, so one
 * cannot be cast to the other.
 */
package api.model.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseSummary implements Serializable, Parcelable
{

	/**
	 * Java serialization compares this number on read; changing it makes stored copies of this
	 * class unreadable.
	 */
	public static final long serialVersionUID = 2274887473070971295L;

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
	 * Used by Android to rebuild single instances and typed arrays from a Parcel.
	 */
	public final static Parcelable.Creator<CourseSummary> CREATOR = new Creator<CourseSummary>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseSummary createFromParcel(Parcel in) {
			return new CourseSummary(in);
		}

		public CourseSummary[] newArray(int size) {
			return (new CourseSummary[size]);
		}

	}
	;

	/**
	 * Fields are read in the order writeToParcel writes them. A Parcel has no field names, only a
	 * sequence of tagged values, so a new field must go at the same spot in both methods.
	 */
	public CourseSummary(Parcel in) {
		this.teacherId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseDescription = ((String) in.readValue(String.class.getClassLoader()));
		this.courseTitle = ((String) in.readValue(String.class.getClassLoader()));
		this.subjectId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseFiletype = ((String) in.readValue(String.class.getClassLoader()));
		this.institutionId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.topicId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseImage = ((String) in.readValue(String.class.getClassLoader()));
	}

	public CourseSummary() {
	}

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
