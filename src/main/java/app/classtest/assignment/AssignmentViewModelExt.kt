/*
 * Each extension only forwards: reading a property returns the AssignmentViewModel member it
 * wraps, and instituteAssignments calls loadInstituteAssignments, so neither state nor logic is
 * added here.
 */
package app.classtest.assignment

import app.assignment.AssignmentViewModel

// The class-test detail screen's names for AssignmentViewModel members.
internal val AssignmentViewModel.instituteGroupsOutcome2 get() = instituteGroupsOutcome
internal val AssignmentViewModel.instituteStudentOutcome2 get() = instituteStudentOutcome
internal val AssignmentViewModel.assignmentSubmissionOutcomeAlt get() = assignClasstestOutcome
internal val AssignmentViewModel.assignAction get() = remoteService
internal fun AssignmentViewModel.instituteAssignments(institutionId: String) = loadInstituteAssignments(institutionId)
