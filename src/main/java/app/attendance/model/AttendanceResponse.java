package app.attendance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Attendance reply envelope with entries under "responseList".
 */
public class AttendanceResponse implements Serializable
{

    @d.o.d.v.b("responseDataTO")
    public AttendanceData responseDataTO;
    @d.o.d.v.b("attributes")
    public AttendanceAttributes attributes;
    @d.o.d.v.b("responseList")
    public List<AttendanceEntry> responseList = null;
    public final static long serialVersionUID = 2291957085916219667L;


}
