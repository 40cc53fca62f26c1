/*
 * Serializable holder for the attendance responseDataTO object, with no mapped fields.
 */
package app.attendance.model;

import java.io.Serializable;

public class AttendanceData implements Serializable
{

    public final static long serialVersionUID = -7618251116415671349L;

}
