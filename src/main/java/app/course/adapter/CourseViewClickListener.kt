/*
 * Edit taps pass the whole course item to callback.onCourseClick, which a Listener host receives
 * as onResponseSelected.
 */
package app.course.adapter

import android.view.View

class CourseViewClickListener(val adapter: CourseListAdapter , val position: Int) : View.OnClickListener
{
    override fun onClick(v: View?) {
        adapter.callback.onCourseClick(adapter.dataList[position])
    }
}
