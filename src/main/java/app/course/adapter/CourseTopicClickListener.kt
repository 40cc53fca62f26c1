/*
 * Tapping a course row sends its course id and topic id to callback.onTopicClick, which reaches
 * OpenCourseContent when the host implements Listener.
 */
package app.course.adapter

import android.view.View

class CourseTopicClickListener(val adapter: CourseListAdapter, val position: Int): View.OnClickListener{
    override fun onClick(v: View?) {
      adapter.callback.onTopicClick(adapter.dataList[position].courseId , adapter.dataList[position].topicId)
    }
}
