/*
 * Holds one course assignment record, with Gson filling each field from the JSON key named in its
 * SerializedName annotation. The object can pass between Android components through Java
 * serialization or as a Parcelable. For the parcel round trip, writeToParcel writes thirteen
 * values in a fixed order and the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, so the two sequences must always be edited together.
 */
package app.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseAssignment implements Serializable, Parcelable {
    @SerializedName("teacher_id")
    public int teacherId;
    @SerializedName("student_id")
    public List<Integer> studentIds = new ArrayList<>();
    @SerializedName("discount")
    public int discount;
    @SerializedName("no_of_installment")
    public int installmentCount;
    @SerializedName("purchase_on")
    public String purchaseOn;
    @SerializedName("Institution_ID")
    public int institutionId;

    @SerializedName("is_group") //whether assigned to student as group
    public String isGroup;
    @SerializedName("payment_type")
    public String paymentType;
    @SerializedName("assign_course_fees")
    public String assignCourseFees;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("group_id")
    public List<Integer> groupIds = new ArrayList<>();
    @SerializedName("discount_given")
    public String discountGiven;
    @SerializedName("course_id")
    public int courseId;


    /**
     * Pins the Java serialization stream version, so objects serialized by an earlier build can
     * still load after compatible field changes.
     */
    public final static long serialVersionUID = 5350582315525743167L;

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Reads follow the write order,
     * not the field declaration order: discount is read after institutionId here. Reordering
     * either method alone shifts every later value into the wrong field. Each int comes back from
     * readValue as a boxed Integer and is unboxed by the cast.
     */
    public CourseAssignment(Parcel in) {
        this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
        // readList appends the parcelled ids to the existing studentIds list instead of replacing
        // it; groupIds below works the same way.
        in.readList((this.studentIds), (Integer.class.getClassLoader()));
        this.installmentCount = ((int) in.readValue((int.class.getClassLoader())));
        this.purchaseOn = ((String) in.readValue((String.class.getClassLoader())));
        this.institutionId = ((int) in.readValue((int.class.getClassLoader())));
        this.discount = ((int) in.readValue((int.class.getClassLoader())));
        this.isGroup = ((String) in.readValue((String.class.getClassLoader())));
        this.paymentType = ((String) in.readValue((String.class.getClassLoader())));
        this.assignCourseFees = ((String) in.readValue((String.class.getClassLoader())));
        this.paymentMode = ((String) in.readValue((String.class.getClassLoader())));
        in.readList((this.groupIds), (Integer.class.getClassLoader()));
        this.discountGiven = ((String) in.readValue((String.class.getClassLoader())));
        this.courseId = ((int) in.readValue((int.class.getClassLoader())));
    }

    public CourseAssignment() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(teacherId);
        dest.writeList(studentIds);
        dest.writeValue(installmentCount);
        dest.writeValue(purchaseOn);
        dest.writeValue(institutionId);
        dest.writeValue(discount);
        dest.writeValue(isGroup);
        dest.writeValue(paymentType);
        dest.writeValue(assignCourseFees);
        dest.writeValue(paymentMode);
        dest.writeList(groupIds);
        dest.writeValue(discountGiven);
        dest.writeValue(courseId);
    }

    /**
     * Android looks up this public static field by name to rebuild instances, for example when
     * Parcel.readParcelable meets a CourseAssignment.
     */
    public static final Parcelable.Creator<CourseAssignment> CREATOR = new Parcelable.Creator<CourseAssignment>() {


        @Override
        public CourseAssignment createFromParcel(Parcel source) {
            return new CourseAssignment(source);
        }

        @Override
        public CourseAssignment[] newArray(int size) {
            return new CourseAssignment[size];
        }

    };

}
