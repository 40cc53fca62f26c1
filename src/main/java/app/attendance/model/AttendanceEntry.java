package app.attendance.model;

import java.io.Serializable;

/**
 * One attendance listing row. Both the upper-case and camel-case first-name keys are mapped, into
 * separate fields.
 */
public class AttendanceEntry implements Serializable
{

    @d.o.d.v.b("MEETING_ID")
    public String meetingId;
    @d.o.d.v.b("startDate")
    public String startDate;
    @d.o.d.v.b("emailId")
    public String emailId;
    @d.o.d.v.b("contactNumber")
    public String contactNumber;
    @d.o.d.v.b("FIRST_NAME")
    public String firstNameAlt;
    @d.o.d.v.b("firstName")
    public String firstName;
    @d.o.d.v.b("INSTITUTION_USER_ID")
    public String institutionUserId;
    @d.o.d.v.b("status")
    public String status;
    @d.o.d.v.b("teacherName")
    public Object teacherName;
    @d.o.d.v.b("teacherId")
    public String teacherId;
    /**
     * Not annotated, so it takes its value from local state rather than from the JSON key mapping.
     */
    public boolean enabled;

    public final static long serialVersionUID = 9039594225601823877L;

}
