/*
 * Callback pair that the observer uses to deliver either a parsed response or an error message.
 */
package app.assignment2;

import app.assignment.model2.AssignmentResponse;

public interface AssignmentView {
    void onSuccess(AssignmentResponse assignmentResponse);
    void onError(String error);
}
