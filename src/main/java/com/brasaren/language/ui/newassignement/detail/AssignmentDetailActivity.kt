/*
 * Hosts AssignmentDetailFragment and carries out what its Callback asks for: a student's
 * submission, giving the assignment to groups or students, and opening the "given to" list.
 * Network work runs on the io scheduler and reports on the main thread. Every subscription joins
 * one CompositeDisposable that is cleared in onDestroy, so no result reaches a destroyed activity.
 * Results go back to the fragment found in the fragment manager, which shows progress and updates
 * the submission status through its ViewModel.
 */
package com.brasaren.language.ui.newassignement.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.assignment.AssignmentService
import app.assignment.StudentAssignmentService
import app.assignment.detail2.AssignedToFragment
import app.assignment.detail2.AssignmentDetailFragment
import app.assignment.group.AssignmentDetails
import app.assignment.group.AssignmentGroup
import app.assignment.group.AssignmentGroupList
import app.base.activity.BaseActivity
import app.data.submission.AssignmentStatus
import app.data.submission.Submission
import app.data.submission.SubmissionList
import app.extensions.replaceFragment
import app.school.data.Detail
import app.school.data.Student
import app.session.SessionUtils
import app.util.toast
import com.brasaren.language.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import retrofit2.Call

/** Hosts an assignment's details: the teacher's (ResponseList extra) or a student's (student_assignment). */
class AssignmentDetailActivity : BaseActivity(), AssignmentDetailFragment.Callback {

    companion object {
        const val EXTRA_RESPONSE_LIST = "com.brasaren.language.ui.newassignement.data.model.teacher.ResponseList"

        /**
         * The student's entry point. The cast selects the Parcelable overload of putExtra for
         * "student_assignment", and the status goes under "student_status".
         */
        fun createIntent(context: Context, assignment: AssignmentDetails, status: String): Intent =
            Intent(context, AssignmentDetailActivity::class.java)
                .putExtra("student_assignment", assignment as android.os.Parcelable)
                .putExtra("student_status", status)
    }

    private val disposables = CompositeDisposable()

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment, so nothing is added.
        if (savedInstanceState != null) return
        val args = intent.extras ?: Bundle()
        // The intent extras pass to the fragment unchanged, and "student_status" defaults to "".
        // For example, an intent carrying only the ResponseList extra gets an empty status.
        if (!args.containsKey("student_status")) args.putString("student_status", "")
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, AssignmentDetailFragment().apply { arguments = args })
            .commit()
    }

    override fun onDestroy() {
        // Cancels any pending call, so none of the callbacks below runs after the activity is
        // gone.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * first() throws when no AssignmentDetailFragment is attached; every callback below relies on
     * it being present.
     */
    private fun detailFragment() =
        supportFragmentManager.fragments.filterIsInstance<AssignmentDetailFragment>().first()

    /** Runs [call] off the main thread; [done] gets whether the server took it. */
    private fun <T> send(call: Call<T>, done: (Boolean) -> Unit) {
        // execute() blocks, so it runs on io. A non-2xx reply and a thrown error both report
        // false, so done is called exactly once.
        Single.fromCallable { call.execute().isSuccessful }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done(it) }, { done(false) })
            .addTo(disposables)
    }

    /** A student sends the attached answer files, then the assignment is marked done. */
    override fun onContentSelected(assignmentId: Int?) {
        val fragment = detailFragment()
        // Uses the student user id when it is non-zero; otherwise, for example when it is 0, the
        // signed-in user's id is used.
        val studentId = SessionUtils.getStudentUserId(this).takeIf { it != 0 } ?: SessionUtils.getUserId(this)
        val body = SubmissionList().apply {
            // Creates one Submission per uploaded item, all with the same assignment and student;
            // a null assignmentId becomes 0.
            submissions = fragment.uploadedItems.map {
                Submission().apply {
                    this.assignmentId = assignmentId ?: 0
                    this.studentId = studentId
                    contentPath = it.path
                    contentType = it.type
                }
            }
        }
        // Progress is switched on before sending and is not cleared here on success, where the
        // status update follows.
        fragment.isProcessing(true)
        AssignmentService.create().submitAssignment(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The status update runs only after the submission succeeds.
                fragment.mViewModel.updateAssignmentStatus(AssignmentStatus().apply {
                    this.assignmentId = assignmentId ?: 0
                    studentUserId = studentId
                    assignmentStatus = "c"
                })
            }, {
                // On failure progress stops and an error is shown; the answers stay in the
                // fragment.
                fragment.isProcessing(false)
                toast(R.string.err_submit_answers)
            }).addTo(disposables)
    }

    /** "Change this file": the teacher picks its replacement. */
    override fun onFileSelected(path: String, position: Int) {
        // Delegates to the fragment, which shows its attachment options.
        detailFragment().showAttachmentOptions()
    }

    /** Gives the assignment to the chosen groups, due on [responseList] (yyyy-MM-dd). */
    override fun onStudentSubmit(responseList: String, files: List<Detail>, data2: Int) {
        // Creates one AssignmentGroup per chosen Detail. All share data2 as the assignment id and
        // responseList as the due date, and lastUpdateId is the signed-in user.
        val body = AssignmentGroupList().apply {
            assignGroups = files.map {
                AssignmentGroup().apply {
                    assignmentId = data2
                    groupId = it.id
                    assignmentDuedate = responseList
                    lastUpdateId = SessionUtils.getUserId(this@AssignmentDetailActivity)
                }
            }
        }
        // Both ways of giving an assignment end in onGiven.
        send(AssignmentService.create().mapGroupAssignment(body), ::onGiven)
    }

    /** Gives the assignment to the chosen students, due on [responseList] (yyyy-MM-dd). */
    override fun onTeacherSubmit(responseList: String, files: List<Student>, data2: Int, attachment: String) {
        // Builds a JSON array with one object per student, using these exact keys.
        val body = JsonArray()
        files.forEach {
            body.add(JsonObject().apply {
                addProperty("Assignment_ID", data2)
                addProperty("Student_UserID", it.id)
                addProperty("dueDate", responseList)
            })
        }
        send(StudentAssignmentService.create().assignStudents(body), ::onGiven)
    }

    private fun onGiven(ok: Boolean) {
        // Progress always stops. Success shows a toast and closes the screen; failure shows a
        // toast and stays, so the user can try again.
        detailFragment().isProcessing(false)
        if (ok) {
            toast(R.string.msg_assignment_given)
            finish()
        } else {
            toast(R.string.err_give_assignment)
        }
    }

    /** "Given to": the students who have the assignment. */
    override fun onGivenTo(institutionId: String) {
        // The parameter is passed on under "assignment_id".
        AssignedToFragment().apply { arguments = bundleOf("assignment_id" to institutionId) }.replaceFragment(this)
    }
}
