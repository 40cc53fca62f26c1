package app.assignment.model2;

import app.assignment.AssignmentDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Assignment reply envelope; the detail list may be null if absent from the JSON.
 */
public class AssignmentResponse implements Serializable
{

    @d.o.d.v.b("responseDataTO")
    public AssignmentData responseDataTO;
    @d.o.d.v.b("attributes")
    public AssignmentAttributes attributes;
    @d.o.d.v.b("responseList")
    public List<AssignmentDetail> responseList = null;
    public static final long serialVersionUID = -8149097197368428015L;


}
