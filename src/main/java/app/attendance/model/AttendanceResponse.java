package app.attendance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance reply envelope with entries under "responseList".
 */
public class AttendanceResponse implements Serializable
{

    @com.google.gson.annotations.SerializedName("responseDataTO")
    public AttendanceData responseDataTO;
    @com.google.gson.annotations.SerializedName("attributes")
    public AttendanceAttributes attributes;
    @com.google.gson.annotations.SerializedName("responseList")
    public List<AttendanceEntry> responseList = null;
    public final static long serialVersionUID = 2291957085916219667L;


}
