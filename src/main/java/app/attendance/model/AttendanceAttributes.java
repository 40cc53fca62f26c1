/*
 * Gson-mapped status block of an attendance response, holding only the status string.
 */
package app.attendance.model;

import java.io.Serializable;

public class AttendanceAttributes implements Serializable
{

    @com.google.gson.annotations.SerializedName("status")
    public String status;
    public final static long serialVersionUID = -7887017872917521857L;

}
