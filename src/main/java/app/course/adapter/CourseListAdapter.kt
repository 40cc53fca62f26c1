/*
 * Shows the course list, one row per CourseListItem in dataList, with title, topic, subject, seen
 * and assigned counts, a fixed course icon, and edit and delete labels. Clicks go out through
 * three listeners that hold this adapter and the row index. Edit and row taps go to the host
 * through callback, and delete goes to mViewModel after a confirmation dialog. The host context
 * must implement AdapterCallback, because callback is cast from it when the adapter is built.
 */
package app.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.courselist.CourseListItem
import app.course.CourseViewModel
import app.util.SessionUtils
import com.brasaren.language.R
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import o.a.b.b.g.k

class CourseListAdapter(val context: Context, val dataList: ArrayList<CourseListItem>, val mViewModel: CourseViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast runs in the constructor, so a context that does not implement AdapterCallback
     * throws ClassCastException before any row is bound.
     */
    val callback: AdapterCallback = context as AdapterCallback

    interface AdapterCallback {
        fun onCourseClick(course: CourseListItem)
        fun onTopicClick(courseId: Long? , topicId: Long)
    }

    /** The host's names for the same callbacks (CourseActivity). */
    interface Listener : AdapterCallback {
        fun onResponseSelected(courseData: CourseListItem?)
        fun OpenCourseContent(courseId: Long?, topicId: Long)
        /**
         * These two default methods map each AdapterCallback call onto the host's own method, so a
         * host that implements Listener only writes onResponseSelected and OpenCourseContent.
         */
        override fun onCourseClick(course: CourseListItem) = onResponseSelected(course)
        override fun onTopicClick(courseId: Long?, topicId: Long) = OpenCourseContent(courseId, topicId)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as CourseViewHolder

        // For any role other than exactly "TA", the seen and assigned counts and the edit and
        // delete labels are passed to k.b.
        if (SessionUtils.getRole(context) != "TA") {
            k.b(holder.seenText)
            k.b(holder.editButton)
            k.b(holder.deleteButton)
            k.b(holder.assignedText)
        }
        try {
            // Glide loads a bundled drawable that is also its own placeholder. Any exception is
            // printed, and the rest of the row is still filled in.
            Glide.with(context).load(R.drawable.course_icon).placeholder(R.drawable.course_icon).into(holder.courseImage)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        holder.nameText.text = dataList[position].courseTitle
        holder.topicText.text = dataList[position].topicName
        holder.subjectText.text = dataList[position].subjectName
        // Counts are turned into text with toString and given a fixed label, so 3 students seen
        // gives "No of Seen : 3".
        holder.seenText.text = "No of Seen : " + dataList[position].noOfStudentSeen.toString()
        holder.assignedText.text = "No of Assigned : " + dataList[position].noOfStudentAssign.toString()
        holder.editButton.setOnClickListener(CourseViewClickListener(this , position))
        holder.deleteButton.setOnClickListener(CourseDeleteListener(this , position))
        holder.layout.setOnClickListener(CourseTopicClickListener(this , position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false)
        return CourseViewHolder(view);
    }

    inner class CourseViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var layout: LinearLayout = v.findViewById<View>(R.id.layoutCourse) as LinearLayout
        var nameText: TextView = v.findViewById<View>(R.id.txtCourseName) as TextView
        var topicText: TextView = v.findViewById<View>(R.id.txtCourseTopic) as TextView
        var subjectText: TextView = v.findViewById<View>(R.id.txtCourseSubject) as TextView
        var seenText: TextView = v.findViewById<View>(R.id.txtCourseSeen) as TextView
        var assignedText : TextView = v.findViewById<View>(R.id.txtCourseAssigned) as TextView
        var editButton : TextView = v.findViewById<View>(R.id.tv_edit) as TextView
        var deleteButton : TextView = v.findViewById<View>(R.id.tvDelete) as TextView
        var courseImage : CircleImageView = v.findViewById<View>(R.id.imgCourse) as CircleImageView
    }
}
