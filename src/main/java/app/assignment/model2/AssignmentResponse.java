/*
 * Top-level Gson shape of an assignment reply: a status block, an empty data object and the list
 * of assignment details, which stays null when the JSON has no responseList key.
 */
package app.assignment.model2;

import app.assignment.AssignmentDetail;

import java.io.Serializable;
import java.util.List;

public class AssignmentResponse implements Serializable
{

    @com.google.gson.annotations.SerializedName("responseDataTO")
    public AssignmentData responseDataTO;
    @com.google.gson.annotations.SerializedName("attributes")
    public AssignmentAttributes attributes;
    @com.google.gson.annotations.SerializedName("responseList")
    public List<AssignmentDetail> responseList = null;
    public static final long serialVersionUID = -8149097197368428015L;


}
