/*
 * Shows a course's content list and, for users whose `hasRole("TA")` check passes, the actions to
 * add topics and give assignments. `onCreate` gets a fragment-scoped `CourseViewModel` and
 * `onActivityCreated` subscribes to its outcomes. `onStart` then reads the institution and course
 * ids from the arguments and calls `loadCourseContent`, and `contentObserver` turns the result
 * into a `RecyclerView` adapter. A successful delete triggers the same reload. The host activity
 * must implement `CourseClickCallback`, which receives topic clicks and is also handed to the
 * adapter.
 */
package app.auth

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import app.common.data.Resource
import com.brasaren.language.R
import com.brasaren.language.base.model.Student
import com.brasaren.language.base.ui.BaseFragment3
import app.course.adapter.ContentAdapter as CourseContentAdapter
import app.course.CourseViewModel
import app.course.api.model.MaterialResponse
import app.course.api.model.MaterialContent
import com.brasaren.language.ui.session.hasRole
import com.brasaren.language.ui.session.institutionId
import app.student.common.CourseRepository
import com.brasaren.language.ui.student.common.model.SelectableStudent
import app.school.data.Detail
import app.util.hide as gone
import app.util.isOnline as isConnected
import app.util.show
import app.util.toast as showMessageRes
import app.util.toast as showToast
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import log.app.core.AppLogger
import okhttp3.ResponseBody

class CourseContentFragment : BaseFragment3<CourseViewModel>() {
    //Observers
    private val assignedObserver = Observer<ResponseBody> {
        // The body is ignored, so any value emitted by `assignOutcome` counts as a successful
        // assignment.
        showToast("Successfully Assigned")
    }
    private val deletedObserver = Observer<ResponseBody> {
        // After a delete succeeds, the content list is reloaded with the same institution and
        // course arguments read in onStart.
        showToast("Successfully Deleted")
        val context: Context = context!!
        if (context.isConnected()) {
            // The institution id is stored as an `Int`, but the course id is a `Long` that is
            // narrowed to `Int` for the view model.
            val id: Int = arguments!!.getInt("com.brasaren.language.ui.mycourse.CourseContentFragment:INSTITUIION_ID")
            val course: Int =
                arguments!!.getLong("com.brasaren.language.ui.mycourse.CourseContentFragment:COURSE_ID").toInt()
            mViewModel.loadCourseContent(id, course)
        } else AppLogger.logError("No Connection")
    }

    /**
     * Set in `onAttach` and cleared in `onDetach`, so it is non-null only while the fragment is
     * attached.
     */
    var listener: CourseClickCallback? = null
    val courseMap = HashMap<String, Student>()
    var dialog: MaterialDialog? = null
    var contentHelper: CourseRepository? = null
    /**
     * Only a `Success` result replaces the map's contents; any other state keeps the previous
     * entries.
     */
    private val courseMapObserver = Observer<Resource<Map<String,Student>>> {
        when (it) {
            is Resource.Success -> {
                courseMap.clear()
                courseMap.putAll(it.data)
            }
            else -> {}
        }
    }

    /**
     * Filled by `itemMapObserver` the same way `courseMap` is filled by `courseMapObserver`, with
     * the whole map replaced on each `Success`.
     */
    val itemMap = HashMap<String, Detail>()
    private val itemMapObserver = Observer<Resource<Map<String,Detail>>> {
        when (it) {
            is Resource.Success -> {
                itemMap.clear()
                itemMap.putAll(it.data)
            }
            else -> {}
        }
    }

    val items = ArrayList<Detail>()
    var sections = ArrayList<SelectableStudent>()
    val courses = ArrayList<Student>()
    /**
     * A getter rather than a copy, so it always returns whatever list `sections` currently refers
     * to.
     */
    val selectableStudents get() = sections

    /**
     * The assign menu is offered only when the activity has the `TA` role; otherwise resource id 0
     * is returned.
     */
    override fun getMenu() : Int = if (activity!!.hasRole("TA")) R.menu.menu_assign else 0


    override fun isProcessing(isLoading: Boolean) {
        if(isLoading) {
            commonHorizontalProgress.show()
        } else {
            commonHorizontalProgress.gone()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These four observers use the fragment as owner, so they are removed when this
        // fragment is destroyed.
        mViewModel.instituteGroupsOutcome.observe(this@CourseContentFragment, itemMapObserver)
        mViewModel.instituteStudentOutcome.observe(this@CourseContentFragment, courseMapObserver)
        mViewModel.courseContentOutcome.apply {
            // Removing first keeps a single subscription when the view is rebuilt; it is tied to
            // the fragment lifecycle, like the observers above.
            removeObserver(contentObserver)
            observe(this@CourseContentFragment, contentObserver)
        }
        mViewModel.deleteOutcome.observe(this@CourseContentFragment, deletedObserver)
        mViewModel.assignOutcome.observe(this@CourseContentFragment, assignedObserver)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that does not implement the callback fails at once with a
        // `RuntimeException`.
        if (context is CourseClickCallback)
            listener = context
        else
            throw RuntimeException(context.toString() + " must implement CourseClickCallback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `ViewModelProviders.of(this)` scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Each menu action opens a single-choice dialog whose selection is handled by an object that
     * is given this fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_assign -> {
                MaterialDialog(context!!).apply {
                    title(R.string.give_assignment)
                    listItemsSingleChoice(R.array.schedule_types, selection = SelectionDialogHandler(this@CourseContentFragment))
                    positiveButton(R.string.choose)
                }.show()
                true
            }
            R.id.action_assign_list -> {
                MaterialDialog(context!!).apply {
                    title(text = "Assign To")
                    listItemsSingleChoice(R.array.assigned_type, selection = AssignTypeHandler(this@CourseContentFragment))
                    positiveButton(R.string.choose)
                }.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    override fun onStart() {
        super.onStart()
        // `onStart` runs each time the fragment becomes visible, so the content is requested again
        // on every return while online.
        if(context!!.isConnected()) {
            val id = arguments!!.getInt("com.brasaren.language.ui.mycourse.CourseContentFragment:INSTITUIION_ID")
            val course = arguments!!.getLong("com.brasaren.language.ui.mycourse.CourseContentFragment:COURSE_ID").toInt()
            // The institution id is logged with the token at both error and warning level before
            // the load is started.
            mViewModel.errorLogger.logError(context!!.institutionId().toString(), mViewModel.token)
            mViewModel.errorLogger.logWarning(context!!.institutionId().toString(),mViewModel.token)
            mViewModel.loadCourseContent(id, course)
        } else {
            AppLogger.logError("No Connection")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The add button appears only for the `TA` role; a click sends the course and topic ids
        // from the arguments to the host callback.
        if (context!!.hasRole("TA")) {
            commonHorizontalFab.show()
            commonHorizontalFab.setOnClickListener{
                listener?.onTopicClick(arguments!!.getLong("com.brasaren.language.ui.mycourse.CourseContentFragment:COURSE_ID"), arguments?.getLong("com.brasaren.language.ui.mycourse.CourseContentFragment:TOPIC_ID")!!)
            }
        }
        else {
            commonHorizontalFab.gone()
        }
    }


    override fun showMessage(message: Int) {
        showMessageRes(message)
    }


    override fun getLayout(): Int = R.layout.common_list_horizontal_progress


    /**
     * A response counts only when its `attributes.status` equals "success". Each success installs
     * a new layout manager and a new adapter built from `responseList`, so the list is rebuilt
     * rather than updated.
     */
    private val contentObserver: Observer<MaterialResponse> = Observer {
        if(it != null && it?.attributes?.status == "success") {
            commonHorizontalList.layoutManager = LinearLayoutManager(context)
            commonHorizontalList.adapter = CourseContentAdapter(context!!, it?.responseList as ArrayList<MaterialContent>, mViewModel, listener)
            // With 0 items the empty message is shown; with 3 items it is hidden.
            if(it?.responseList?.size!! > 0 ) {
                commonHorizontalMessage.gone()
            }
            else {
                commonHorizontalMessage.show()
            }
        }
        else {
            AppLogger.logError("Failed to get Course List")
        }
    }

    /**
     * Must be implemented by the host activity, as enforced in `onAttach`.
     */
    interface CourseClickCallback {
        fun onTopicClick(courseId: Long, topicId: Long)

        fun onAssignmentClick(courseId: Long, title: String)

        /**
         * The default body forwards to `OpenUpdateContent`, so implementers only have to supply
         * the three abstract methods.
         */
        fun onResponseSelected(materialContent: MaterialContent) = OpenUpdateContent(materialContent)

        fun OpenUpdateContent(response: MaterialContent)
    }

    companion object {
        /**
         * Same string as the course-id key read as a literal in `onStart`, `onViewCreated` and
         * `deletedObserver`, so a caller that stores the id under this key is read back there.
         */
        const val ARG_COURSE_ID = "com.brasaren.language.ui.mycourse.CourseContentFragment:COURSE_ID"
    }

}
