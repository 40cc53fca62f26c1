package app.assignment

import app.assignment2.Item
import app.assignment2.Result
import app.assignment2.Submission
import app.auth.response.AuthResponse
import app.school.data.Student
import app.common.data.Resource
import okhttp3.ResponseBody

interface AssignmentRepository {

    fun observeAssignments():s.c.a0.b<Resource<List<AssignmentItem>>>

    fun observeMarksInsertion():s.c.a0.b<Resource<Timeline>>

    fun observeAssignedStudents():s.c.a0.b<Resource<List<app.school.data.Student>>>

    fun observeCreateAssignment():s.c.a0.b<Resource<ResponseBody>>

    fun observeAssignmentSubmission():s.c.a0.b<Resource<Boolean>>

    fun observeAssignmentValidation():s.c.a0.b<Resource<AuthResponse>>

    fun observeContent():s.c.a0.b<Resource<Response>>

    fun observeEditAssignments():s.c.a0.b<Resource<AssignmentResponse2>>

    fun observeContentPath():s.c.a0.b<Resource<app.assignment.Timeline>>

    fun observeAssignedTo():s.c.a0.b<Resource<List<Item>>>

    fun observeCompletedAssignments():s.c.a0.b<Resource<List<Any>>>

    fun observeIncompleteAssignments():s.c.a0.b<Resource<List<Any>>>

    fun updateAssignment(assignmentId:String, body: AssignmentContent,compositeDisposable: s.c.u.b)

    fun deleteUploadAssignmentFile(mappingId:String,compositeDisposable: s.c.u.b)

    fun validateAssignment(body: AssignmentIds,compositeDisposable: s.c.u.b)

    fun updateActivity(body: Submission,compositeDisposable: s.c.u.b)

    fun insertMarks(body: List<app.assignment2.Result>, compositeDisposable: s.c.u.b)

}
