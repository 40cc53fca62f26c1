/*
 * Creates a course through three chained CourseViewModel requests. It adds the typed subject
 * first; that outcome adds the topic under the new subject id, and the topic outcome creates the
 * course with both ids. Each step starts only from the previous step's observer, so a failed step
 * shows an error and stops the chain. subjectId is the only state carried between steps. At the
 * end the fragment pops itself, or asks the host through Listener to open the course list when the
 * back stack is empty.
 */
package com.brasaren.language.ui.mycourse

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import api.model.course.CourseSummary
import app.base.BaseFragment
import app.course.CourseViewModel
import app.library.data.LibraryContent
import app.util.hide
import app.util.isOnline
import app.util.show
import app.util.toast
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton

/** Creates a course: adds its subject, then its topic, then the course with both ids. */
class CreateCourseFragment : BaseFragment<CourseViewModel>() {

    /**
     * The host activity implements this; it is called only when this fragment has no back-stack
     * entry to pop.
     */
    interface Listener {
        fun openCourseList()
    }

    private var listener: Listener? = null
    /**
     * Both ids are read from arguments under these full keys; getInt returns 0 when a key is
     * absent.
     */
    private val teacherId get() = requireArguments().getInt("com.brasaren.language.ui.mycourse.CreateCourseFragment:Teacher_Id")
    private val institutionId get() = requireArguments().getInt("com.brasaren.language.ui.mycourse.CreateCourseFragment:INSTITUTION_ID")
    /**
     * Stored when the subject is added, and used as the fallback when the topic reply carries no
     * subject id.
     */
    private var subjectId: Long? = null

    override fun getLayout() = R.layout.fragment_create_course
    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast leaves listener null when the activity does not implement Listener, and the
        // final step then does nothing in that case.
        listener = activity as? Listener
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.loading.observe(viewLifecycleOwner) { isProcessing(it == true) }
        mViewModel.addSubjectOutcome.observe(viewLifecycleOwner, Observer { result ->
            val id = result?.responseList?.subjectId
            // Continues only on status "success" with a subject id. Anything else, including a
            // null result, shows an error and ends the chain.
            if (result?.attributes?.status != "success" || id == null) return@Observer showMessage(R.string.err_something_wrong)
            subjectId = id
            // The topic text is read from the form when the subject reply arrives, not when the
            // button was pressed.
            mViewModel.addTopic(LibraryContent.AddTopicRequest(id, text(R.id.txtCourseTopic), institutionId.toLong(), teacherId.toLong()))
        })
        mViewModel.addTopicOutcome.observe(viewLifecycleOwner, Observer { result ->
            val topicId = result?.responseList?.topicId
            if (result?.attributes?.status != "success" || topicId == null) return@Observer showMessage(R.string.err_something_wrong)
            mViewModel.createCourseRequest(CourseSummary().apply {
                this.teacherId = this@CreateCourseFragment.teacherId.toLong()
                this.institutionId = this@CreateCourseFragment.institutionId.toLong()
                courseTitle = text(R.id.txtCourseTitle)
                courseDescription = text(R.id.txtCourseDescription)
                // Takes the subject id from the topic reply first and falls back to the one saved
                // in the subject step.
                subjectId = result.responseList.subjectId ?: this@CreateCourseFragment.subjectId
                this.topicId = topicId
                // A new course starts with an empty file type and an empty image.
                courseFiletype = ""
                courseImage = ""
            })
        })
        mViewModel.createCourseOutcome.observe(viewLifecycleOwner, Observer { result ->
            if (result?.attributes?.status != "success") return@Observer showMessage(R.string.err_something_wrong)
            toast(R.string.msg_course_created)
            // With a back-stack entry the fragment pops back; otherwise it relies on the host to
            // show the course list.
            if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
            else listener?.openCourseList()
        })
        view.findViewById<MaterialButton>(R.id.btnCreateCourse).setOnClickListener {
            when {
                // Checks the title, then the subject, then connectivity, and only then sends. The
                // topic field is not checked.
                text(R.id.txtCourseTitle).isEmpty() -> view.findViewById<EditText>(R.id.txtCourseTitle).error = getString(R.string.err_empty_course_title)
                text(R.id.txtCourseSubject).isEmpty() -> view.findViewById<EditText>(R.id.txtCourseSubject).error = getString(R.string.err_empty_subject)
                !requireContext().isOnline() -> showMessage(R.string.err_no_internet)
                else -> mViewModel.addSubject(LibraryContent.AddSubjectRequest(text(R.id.txtCourseSubject), institutionId.toLong(), teacherId.toLong()))
            }
        }
    }

    /**
     * Returns the trimmed text of the field. requireView throws when called while no view exists.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    override fun isProcessing(isLoading: Boolean) {
        val progress = view?.findViewById<View>(R.id.createCourseProgress) ?: return
        if (isLoading) progress.show() else progress.hide()
    }

    /**
     * Every message from the base class is shown as a toast.
     */
    override fun showMessage(messageRes: Int) = toast(messageRes)
}
