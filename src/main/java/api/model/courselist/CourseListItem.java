/*
 * Holds one entry of a course list as Gson reads it from JSON, including the no_of_student_seen
 * and no_of_student_assign counts and the subject and topic names that CourseDetails lacks. It
 * travels through a Parcel or Java serialization. CourseListResponse parcels a list of these, and
 * each entry writes and reads its thirteen fields in a single fixed order.
 */
package api.model.courselist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseListItem implements Serializable, Parcelable
{

	public static final long serialVersionUID = -1527878530053040324L;

	@SerializedName("teacher_id")
	public Long teacherId;
	@SerializedName("course_description")
	public String courseDescription;
	@SerializedName("course_title")
	public String courseTitle;
	/**
	 * A boxed Long, so a count missing from the JSON stays null rather than 0.
	 */
	@SerializedName("no_of_student_seen")
	public Long noOfStudentSeen;
	@SerializedName("subject_id")
	public Long subjectId;
	@SerializedName("topic_name")
	public String topicName;
	@SerializedName("no_of_student_assign")
	public Long noOfStudentAssign;
	@SerializedName("subject_name")
	public String subjectName;
	@SerializedName("course_filetype")
	public String courseFiletype;
	@SerializedName("institution_id")
	public Long institutionId;
	@SerializedName("topic_id")
	public Long topicId;
	@SerializedName("course_id")
	public Long courseId;
	@SerializedName("course_image")
	public String courseImage;

	/**
	 * Android locates this by name to rebuild items, including when CourseListResponse reads its
	 * list.
	 */
	public final static Parcelable.Creator<CourseListItem> CREATOR = new Creator<CourseListItem>() {


		@SuppressWarnings({
				"unchecked"
		})
		public CourseListItem createFromParcel(Parcel in) {
			return new CourseListItem(in);
		}

		public CourseListItem[] newArray(int size) {
			return (new CourseListItem[size]);
		}

	}
	;

	/**
	 * The read order interleaves Strings and Longs exactly as writeToParcel does. For example,
	 * moving noOfStudentSeen after subjectId in only one method would swap those two Longs
	 * silently, while moving it past topicName would fail the String cast.
	 */
	public CourseListItem(Parcel in) {
		this.teacherId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseDescription = ((String) in.readValue(String.class.getClassLoader()));
		this.courseTitle = ((String) in.readValue(String.class.getClassLoader()));
		this.noOfStudentSeen = ((Long) in.readValue(Long.class.getClassLoader()));
		this.subjectId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.topicName = ((String) in.readValue(String.class.getClassLoader()));
		this.noOfStudentAssign = ((Long) in.readValue(Long.class.getClassLoader()));
		this.subjectName = ((String) in.readValue(String.class.getClassLoader()));
		this.courseFiletype = ((String) in.readValue(String.class.getClassLoader()));
		this.institutionId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.topicId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseId = ((Long) in.readValue(Long.class.getClassLoader()));
		this.courseImage = ((String) in.readValue(String.class.getClassLoader()));
	}
	public CourseListItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored; each value goes out tagged with its type, so nulls round-trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(teacherId);
		dest.writeValue(courseDescription);
		dest.writeValue(courseTitle);
		dest.writeValue(noOfStudentSeen);
		dest.writeValue(subjectId);
		dest.writeValue(topicName);
		dest.writeValue(noOfStudentAssign);
		dest.writeValue(subjectName);
		dest.writeValue(courseFiletype);
		dest.writeValue(institutionId);
		dest.writeValue(topicId);
		dest.writeValue(courseId);
		dest.writeValue(courseImage);
	}

}
