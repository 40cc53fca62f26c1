/*
 * Gson-mapped status block of an assignment response, carrying a status code, its description and
 * a teacher id that stays null when the JSON lacks it.
 */
package app.assignment.model2;

import java.io.Serializable;

public class AssignmentAttributes implements Serializable
{

    @com.google.gson.annotations.SerializedName("status_desc")
    public String statusDesc;
    @com.google.gson.annotations.SerializedName("status")
    public String status;
    @com.google.gson.annotations.SerializedName("Teacher_ID")
    public Integer teacherId;
    public static final long serialVersionUID = -1704217790046646834L;

}
