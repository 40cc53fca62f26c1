/*
 * Loads and shows either the students or the groups that a course is assigned to, depending on an
 * assignment-type argument. The arguments, the session's institution and teacher ids, and a
 * request started through the view model's course API are all handled in onStart. The type also
 * chooses which view model LiveData gets an observer in onActivityCreated, which runs before
 * onStart, so the observer is already registered when the request starts. Either observer fills
 * the shared RecyclerView on a "success" status and only logs otherwise.
 */
package app.auth

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.BaseFragment3 as BaseFragment
import app.course.AssignListDetailSuccessConsumer
import app.course.AssignListSuccessConsumer
import app.course.CourseViewModel
import app.course.adapter.AssignedStudentAdapter
import app.course.adapter.CourseGroupAdapter
import app.util.ViewUtils
import app.logging.AppLogger
import app.model.payment.PaymentRecord
import app.model.payment.PaymentResult
import app.model.payment.group.GroupResult
import app.model.payment.group.TextTriple
import app.util.SessionUtils
import unnamed.ErrorHandler
import com.brasaren.language.R
import java.util.ArrayList

class AssignListFragment : BaseFragment<CourseViewModel>() {

    /**
     * This layout supplies commonHorizontalList and commonHorizontalMessage, the two views that
     * the observers and isProcessing look up.
     */
    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its disposables and LiveData live as long
        // as the fragment, not just its view.
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }

    /**
     * onStart runs each time the fragment becomes visible again, so the request is sent again on
     * every return.
     */
    override fun onStart() {
        super.onStart()
        // The !! throws if the fragment has no arguments or no type string. A missing course id
        // does not throw, because getLong returns 0 for an absent key.
        val assignType = arguments?.getString(ARG_ASSIGNED_TYPE)!!
        val instituteId = SessionUtils.getInstitutionId(context!!)
        val adminId = SessionUtils.getTeacherId(context!!)
        val courseId = arguments?.getLong(ARG_COURSE_ID)!!
        mViewModel.setLoading(true)
        // Only the exact value "s" takes the student path. Any other value, such as the "g" sent
        // by AssignTypeHandler, takes the group-detail path.
        if (assignType == "s") {
            // courseId.toInt() keeps only the low 32 bits of the Long id.
            val disposable = ViewUtils.applySchedulers(
                mViewModel.courseApi.getInstitutionCourseAssignList(assignType, instituteId, adminId, courseId.toInt()),
                mViewModel.scheduler
            ).subscribe(AssignListSuccessConsumer(mViewModel), ErrorHandler<Throwable>(0, mViewModel))
            // The subscription is kept in the view model's disposables, so it can be disposed
            // together with the others.
            ViewUtils.addTo(disposable, mViewModel.disposables)
        } else {
            val disposable = ViewUtils.applySchedulers(
                mViewModel.courseApi.getInstitutionCourseAssignListDetail(assignType, instituteId, adminId, courseId.toInt()),
                mViewModel.scheduler
            ).subscribe(
                AssignListDetailSuccessConsumer(mViewModel), ErrorHandler<Throwable>(1, mViewModel)
            )
            ViewUtils.addTo(disposable, mViewModel.disposables)
        }
    }

    /**
     * The view is shown while value is true and hidden when it is false.
     */
    override fun isProcessing(value: Boolean) {
        if (value) {
            ViewUtils.show(requireView().findViewById(R.id.commonHorizontalMessage))
        } else {
            ViewUtils.hide(requireView().findViewById(R.id.commonHorizontalMessage))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This reads the same argument as onStart, so the observer matches the request that will
        // be made.
        val assignType = arguments?.getString(ARG_ASSIGNED_TYPE)!!
        if (assignType == "s") {
            // Removing the observer before observing again keeps a single registration if this
            // method runs again for the same fragment instance.
            mViewModel.assignListOutcome.removeObserver(studentListObserver)
            mViewModel.assignListOutcome.observe(this, studentListObserver)
        } else {
            mViewModel.assignListDetailOutcome.removeObserver(groupListObserver)
            mViewModel.assignListDetailOutcome.observe(this, groupListObserver)
        }
    }

    override fun showMessage(message: Int) {
        ViewUtils.showToast(this, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On "success" this sets the layout manager and an adapter over the records. A null result, or
     * any other status, only logs. The cast throws if records is null or is not an ArrayList.
     */
    private val studentListObserver: Observer<PaymentResult> = object : Observer<PaymentResult> {
        override fun onChanged(t: PaymentResult?) {
            if (t?.attributes?.status == "success") {
                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).layoutManager =
                    LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter =
                    AssignedStudentAdapter(context, t?.records as ArrayList<PaymentRecord>)
            } else {
                AppLogger.log(
                    "Assign list student failed"
                )
            }
        }
    }

    /**
     * On "success" this flattens groups into one TextTriple per student, holding the student's
     * name, the group's description and the image URL. For example, groups with 3 and 2 students
     * give 5 rows. A null group or a null student list adds nothing.
     */
    private val groupListObserver: Observer<GroupResult> = object : Observer<GroupResult> {
        override fun onChanged(t: GroupResult?) {
            if (t?.attributes?.status == "success") {
                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).layoutManager =
                    LinearLayoutManager(context!!)
                val triples: ArrayList<TextTriple> = ArrayList()
                t?.groups?.forEach { group ->
                    val description = group?.groupDescription
                    group?.students?.forEach { student ->
                        triples.add(
                            TextTriple(
                                student?.studentName,
                                description,
                                student?.imageUrl
                            )
                        )
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter =
                    CourseGroupAdapter(context, triples)
            } else {
                AppLogger.log(
                    "Assign list group failed"
                )
            }
        }
    }

    companion object {
        /**
         * The creator must set both argument keys. The type value selects the path in onStart and
         * onActivityCreated.
         */
        const val ARG_COURSE_ID = "com.brasaren.language.ui.mycourse.AssignListFragment:COURSE_ID"
        const val ARG_ASSIGNED_TYPE =
            "com.brasaren.language.ui.mycourse.AssignListFragment:ASSIGNED_TYPE"
    }
}
