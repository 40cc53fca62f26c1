/*
 * Serializable holder for the responseDataTO object. It declares no mapped fields, so Gson fills
 * nothing in it.
 */
package app.assignment.model2;

import java.io.Serializable;

public class AssignmentData implements Serializable
{

    public static final long serialVersionUID = 5403469013292988437L;


}
