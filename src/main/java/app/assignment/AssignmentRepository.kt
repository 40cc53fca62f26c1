/*
 * Declares the assignment data contract that view models read from and send commands to. Each
 * observe method returns an Rx Subject that carries Resource-wrapped results. Callers subscribe
 * first and then trigger work such as updateAssignment or insertMarks, whose outcome arrives on
 * the matching subject rather than as a return value. Commands take the caller's
 * CompositeDisposable, so the caller can end in-flight requests by disposing it.
 */
package app.assignment

import app.assignment2.Item
import app.assignment2.Result
import app.assignment2.Submission
import app.auth.response.AuthResponse
import app.school.data.Student
import app.common.data.Resource
import okhttp3.ResponseBody

interface AssignmentRepository {

    companion object {
        /**
         * Delegates to AssignmentRepositoryProvider, so every caller of getInstance shares
         * whatever instance that provider currently holds.
         */
        fun getInstance(): AssignmentRepository = AssignmentRepositoryProvider.getInstance()
    }

    fun observeAssignments():io.reactivex.subjects.Subject<Resource<List<AssignmentItem>>>

    fun observeMarksInsertion():io.reactivex.subjects.Subject<Resource<Timeline>>

    fun observeAssignedStudents():io.reactivex.subjects.Subject<Resource<List<app.school.data.Student>>>

    fun observeCreateAssignment():io.reactivex.subjects.Subject<Resource<ResponseBody>>

    fun observeAssignmentSubmission():io.reactivex.subjects.Subject<Resource<Boolean>>

    fun observeAssignmentValidation():io.reactivex.subjects.Subject<Resource<AuthResponse>>

    fun observeContent():io.reactivex.subjects.Subject<Resource<Response>>

    fun observeEditAssignments():io.reactivex.subjects.Subject<Resource<AssignmentResponse2>>

    fun observeContentPath():io.reactivex.subjects.Subject<Resource<app.assignment.Timeline>>

    fun observeAssignedTo():io.reactivex.subjects.Subject<Resource<List<Item>>>

    fun observeCompletedAssignments():io.reactivex.subjects.Subject<Resource<List<Any>>>

    fun observeIncompleteAssignments():io.reactivex.subjects.Subject<Resource<List<Any>>>

    fun updateAssignment(assignmentId:String, body: AssignmentContent,compositeDisposable: io.reactivex.disposables.CompositeDisposable)

    fun deleteUploadAssignmentFile(mappingId:String,compositeDisposable: io.reactivex.disposables.CompositeDisposable)

    fun validateAssignment(body: AssignmentIds,compositeDisposable: io.reactivex.disposables.CompositeDisposable)

    fun updateActivity(body: Submission,compositeDisposable: io.reactivex.disposables.CompositeDisposable)

    fun insertMarks(body: List<app.assignment2.Result>, compositeDisposable: io.reactivex.disposables.CompositeDisposable)

    /**
     * Unlike the other commands, this one reports its result through the callback and takes no
     * disposable container.
     */
    fun assign(body: AssignmentIds, callback: (Resource<AuthResponse>) -> Unit)

}
