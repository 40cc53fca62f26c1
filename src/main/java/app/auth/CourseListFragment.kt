/*
 * Shows a teacher's courses in a RecyclerView backed by a CourseViewModel that the fragment
 * creates in onCreate. When online, onStart asks the view model to load the list, and
 * courseListObserver builds the adapter once a response reports status "success". Deleting a
 * course feeds deleteObserver, which shows a toast and reloads the list. The host activity must
 * implement CourseListListener, whose add-course callback fires from the floating button, and that
 * button is shown only for role "TA".
 */
package app.auth

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProviders
import app.course.CourseViewModel
import app.course.adapter.CourseListAdapter
import api.model.courselist.CourseListResponse
import api.model.courselist.CourseListItem
import app.session.institutionId
import app.session.SessionUtils
import app.session.userRole
import app.util.hide
import app.util.isOnline as isConnected
import app.util.show
import app.util.toast as showToast
import timber.log.Timber
import com.brasaren.language.R
import core.base.BaseFragment3
import kotlinx.android.synthetic.main.fragment_course_list.*
import okhttp3.ResponseBody

class CourseListFragment : BaseFragment3<CourseViewModel>() {

    var listener: CourseListListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first keeps a repeated onActivityCreated from leaving the same observer
        // registered twice.
        mViewModel.courseListOutcome.removeObserver(courseListObserver)
        mViewModel.courseListOutcome.observe(this, courseListObserver)
        // Uses this fragment as lifecycle owner, so delete results are observed only while it is
        // started.
        mViewModel.deleteOutcome.observe(this, deleteObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host lacks CourseListListener, so listener is non-null for as long as
        // the fragment is attached.
        if (context is CourseListListener) this.listener = context else throw RuntimeException("$context must implement CallbackListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(
            CourseViewModel::class.java
        )
    }

    override fun isProcessing(mode: Boolean) {

        if (mode)
            questionBankProgressBar.show()
        else
            questionBankProgressBar.hide()
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun showMessage(msg: Int) {
        showToast(msg)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_course_list
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onStart() {
        super.onStart()

        if (context!!.isConnected()) {
            // Both ids come from the fragment arguments: a missing key reads as 0, and a missing
            // bundle throws.
            val teacher_id = arguments!!.getInt("Teacher_Id")
            mViewModel.loadCourseList(teacher_id, arguments!!.getInt("INSTITUTION_ID"))
            Timber.d("Has connection")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity!!.userRole == "TA")
            commonHorizontalFab.show()
        commonHorizontalFab.setOnClickListener {
            listener?.onAddCourseClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val courseListObserver = Observer<CourseListResponse> {
        val status = it?.attributes?.status
        // Any other status, or a null response, leaves the current adapter unchanged.
        if (status == "success") {
            recyclerCourseList.layoutManager = LinearLayoutManager(context)
            recyclerCourseList.adapter = CourseListAdapter(
                context!!,
                it!!.responseList as ArrayList<CourseListItem>,
                mViewModel
            )
        }
    }

    val deleteObserver = Observer<ResponseBody> {
        showToast("Successfully Deleted")
        // This reload takes the user id and institution from the session rather than from the
        // arguments read in onStart, so the two sources must agree.
        if (context!!.isConnected()) {
            mViewModel.loadCourseList(SessionUtils.getUserId(activity!!), activity!!.institutionId)
        }
    }

    interface CourseListListener {
        fun onAddCourseClicked()
    }

    /** The host's name for the same callback (CourseActivity). */
    interface Listener : CourseListListener {
        fun openCreateCourse()
        /**
         * Maps the list callback onto openCreateCourse, so a host implementing Listener supplies
         * only that method.
         */
        override fun onAddCourseClicked() = openCreateCourse()
    }
}
