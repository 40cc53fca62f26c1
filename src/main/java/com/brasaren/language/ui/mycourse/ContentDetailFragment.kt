/*
 * Edits an existing course. The CourseListItem passed as argument "response" fills the form, and
 * subject and topic are shown read-only. The update button sends a CourseSummary made of the
 * edited title and description plus the original ids, file type and image. CourseViewModel runs
 * the request. This fragment observes its loading flag to toggle the progress view and its
 * updateOutcome to report the result and leave the screen.
 */
package com.brasaren.language.ui.mycourse

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import api.model.course.CourseSummary
import api.model.courselist.CourseListItem
import app.base.BaseFragment
import app.course.CourseViewModel
import app.util.hide
import app.util.isOnline
import app.util.show
import app.util.toast
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton

/** Shows one course (argument "response") for editing its title and description. */
class ContentDetailFragment : BaseFragment<CourseViewModel>() {

    /**
     * Read from the arguments again on every access; the !! makes a missing "response" argument
     * throw.
     */
    private val course get() = requireArguments().getParcelable<CourseListItem>("response")!!

    override fun getLayout() = R.layout.fragment_create_course
    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment, so its LiveData survives rotation but is
        // discarded with the fragment.
        mViewModel = ViewModelProviders.of(this).get(CourseViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<EditText>(R.id.txtCourseTitle)
        val description = view.findViewById<EditText>(R.id.txtCourseDescription)
        val subject = view.findViewById<EditText>(R.id.txtCourseSubject)
        val topic = view.findViewById<EditText>(R.id.txtCourseTopic)
        title.setText(course.courseTitle)
        description.setText(course.courseDescription)
        subject.setText(course.subjectName)
        topic.setText(course.topicName)
        // Subject and topic cannot be edited here because the update copies their ids unchanged
        // from the original course.
        subject.isEnabled = false
        topic.isEnabled = false
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, even while
        // the fragment itself lives on.
        mViewModel.loading.observe(viewLifecycleOwner) { isProcessing(it == true) }
        mViewModel.updateOutcome.observe(viewLifecycleOwner, Observer {
            // A null outcome counts as failure: an error toast is shown and the screen stays open,
            // so the user can try again.
            if (it == null) return@Observer toast(R.string.err_something_wrong)
            toast(R.string.msg_course_updated)
            // On success the fragment pops itself and the screen below it on the back stack
            // returns.
            parentFragmentManager.popBackStack()
        })
        view.findViewById<MaterialButton>(R.id.btnCreateCourse).apply {
            setText(R.string.update)
            setOnClickListener {
                // Checks run in order: a blank title marks the field, then no connection shows a
                // toast, and only then is the request sent. For example, a title of "   " is
                // blank, so the field gets an error and nothing is sent.
                if (title.text.isNullOrBlank()) title.error = getString(R.string.err_empty_course_title)
                else if (!requireContext().isOnline()) toast(R.string.err_no_internet)
                else mViewModel.updateCourse(course.courseId.toInt(), CourseSummary().apply {
                    teacherId = course.teacherId
                    institutionId = course.institutionId
                    subjectId = course.subjectId
                    topicId = course.topicId
                    courseTitle = title.text.toString().trim()
                    courseDescription = description.text.toString().trim()
                    // File type and image are copied from the original, so the update keeps them
                    // as they were.
                    courseFiletype = course.courseFiletype
                    courseImage = course.courseImage
                })
            }
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        // When no view exists, view is null and the method returns without toggling anything.
        val progress = view?.findViewById<View>(R.id.createCourseProgress) ?: return
        if (isLoading) progress.show() else progress.hide()
    }
}
