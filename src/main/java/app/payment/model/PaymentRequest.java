/*
 * Describes a payment to create: the teacher, institution, amount and purpose, the student and
 * group id lists, and an isGroup int. Gson maps the fields to JSON keys. A Parcel carries them in
 * the order writeToParcel uses, which puts groupIds last rather than in declaration order.
 */
package app.payment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentRequest implements Serializable,Parcelable
{


	public static final long serialVersionUID = 2407700270977374589L;
	
	@SerializedName("teacher_id")
	public int teacherId;
	/**
	 * Null until set, and Gson leaves it null when student_id is absent, but a copy rebuilt from a
	 * parcel always holds a list.
	 */
	@SerializedName("student_id")
	public List<Integer> studentIds = null;
	@SerializedName("group_id")
	public List<Integer> groupIds = null;
	@SerializedName("is_group")
	public int isGroup;
	
	@SerializedName("institution_id")
	public int institutionId;
	@SerializedName("amount")
	public int amount;
	@SerializedName("purpose")
	public String purpose;
	
	public final static Parcelable.Creator<PaymentRequest> CREATOR = new Creator<PaymentRequest>() {


		@SuppressWarnings({
				"unchecked"
		})
		public PaymentRequest createFromParcel(Parcel in) {
			return new PaymentRequest(in);
		}

		public PaymentRequest[] newArray(int size) {
			return (new PaymentRequest[size]);
		}

	}
			;

	/**
	 * Reads in exactly writeToParcel's order: teacherId, studentIds, isGroup, institutionId,
	 * amount, purpose, groupIds. Moving any step shifts every later value into the wrong field.
	 */
	public PaymentRequest(Parcel in) {

		this.teacherId = ((int) in.readValue((int.class.getClassLoader())));
		// readList fills the given list, so it must exist first
		this.studentIds = new ArrayList<Integer>();
		in.readList(this.studentIds, (java.lang.Integer.class.getClassLoader()));
		this.isGroup = ((int) in.readValue((int.class.getClassLoader())));
		this.institutionId = ((int) in.readValue((int.class.getClassLoader())));
		this.amount = ((int) in.readValue((int.class.getClassLoader())));
		this.purpose = ((String) in.readValue((String.class.getClassLoader())));
		this.groupIds = new ArrayList<Integer>();
		in.readList(this.groupIds, (java.lang.Integer.class.getClassLoader()));
	}

	public PaymentRequest() {
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeValue(teacherId);
		dest.writeList(studentIds);
		dest.writeValue(isGroup);
		
		dest.writeValue(institutionId);
		dest.writeValue(amount);
		dest.writeValue(purpose);
		dest.writeList(groupIds);
	}

	public int describeContents() {
		return 0;
	}
}
