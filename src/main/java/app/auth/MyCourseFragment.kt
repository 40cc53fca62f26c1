/*
 * Shows the course screen and reports taps on the all-courses text to the host activity. onAttach
 * requires the host to implement OnAllCoursesClickListener and throws otherwise. onDetach clears
 * the reference, so a click arriving after detach does nothing.
 */
package app.auth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brasaren.language.R
import core.base.BaseFragment2

class MyCourseFragment : BaseFragment2() {
    interface OnAllCoursesClickListener {
        fun onAllCoursesClicked()
    }

    /** The host's name for the same callback (CourseActivity). */
    interface Listener : OnAllCoursesClickListener {
        fun openCourseList()
        /**
         * Routes the click to openCourseList, so a host implementing Listener supplies only that
         * method.
         */
        override fun onAllCoursesClicked() = openCourseList()
    }

    var listener:OnAllCoursesClickListener?  = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAllCoursesClickListener) {
            this?.listener = context
        } else {
            throw RuntimeException("$context must implement MyCallback")
        }
    }
    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val allCourses = view.findViewById<TextView>(R.id.txtAllCourses)
        allCourses.setOnClickListener {
            listener?.onAllCoursesClicked()
        }
    }
    override fun getLayout(): Int {
        return R.layout.fragment_course
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
