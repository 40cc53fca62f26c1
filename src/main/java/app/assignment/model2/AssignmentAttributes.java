package app.assignment.model2;

import java.io.Serializable;

/**
 * Status fields of the reply; teacherId is boxed, so it may be null.
 */
public class AssignmentAttributes implements Serializable
{

    @d.o.d.v.b("status_desc")
    public String statusDesc;
    @d.o.d.v.b("status")
    public String status;
    @d.o.d.v.b("Teacher_ID")
    public Integer teacherId;
    public static final long serialVersionUID = -1704217790046646834L;

}
