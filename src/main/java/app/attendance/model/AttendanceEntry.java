/*
 * One attendance row as Gson reads it from a response list: meeting, person, contact and status
 * fields, nearly all kept as strings.
 */
package app.attendance.model;

import java.io.Serializable;

public class AttendanceEntry implements Serializable
{

    @com.google.gson.annotations.SerializedName("MEETING_ID")
    public String meetingId;
    @com.google.gson.annotations.SerializedName("startDate")
    public String startDate;
    @com.google.gson.annotations.SerializedName("emailId")
    public String emailId;
    @com.google.gson.annotations.SerializedName("contactNumber")
    public String contactNumber;
    /**
     * Filled from the upper-case FIRST_NAME key, separately from firstName below. Either one may
     * be null, depending on which key the JSON carries.
     */
    @com.google.gson.annotations.SerializedName("FIRST_NAME")
    public String firstNameAlt;
    @com.google.gson.annotations.SerializedName("firstName")
    public String firstName;
    @com.google.gson.annotations.SerializedName("INSTITUTION_USER_ID")
    public String institutionUserId;
    @com.google.gson.annotations.SerializedName("status")
    public String status;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives there, such as a string or a
     * map.
     */
    @com.google.gson.annotations.SerializedName("teacherName")
    public Object teacherName;
    @com.google.gson.annotations.SerializedName("teacherId")
    public String teacherId;
    /**
     * Has no name annotation, so Gson maps it by its field name. It stays false when that key is
     * absent.
     */
    public boolean enabled;

    public final static long serialVersionUID = 9039594225601823877L;

}
