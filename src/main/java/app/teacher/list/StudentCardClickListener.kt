/*
 * Opens the profile screen for a tapped teacher row, starting it from the row view's context.
 */
package app.teacher.list

import android.view.View

import com.brasaren.language.ui.profile.ui.StudentProfileActivity

import app.main.school.teacher.list.data.model.TeacherItem

import app.util.contextOf

import org.jetbrains.anko.internals.AnkoInternals

internal class StudentCardClickListener(private val holder: TeacherListFragment.StudentAdapter.StudentViewHolder,
                               private val student: TeacherItem) : View.OnClickListener {

    override fun onClick(v: View?) {


        // Passes the item's _id under StudentId together with a Report extra.
        AnkoInternals.internalStartActivity(holder.itemView.contextOf() , StudentProfileActivity::class.java, arrayOf( "StudentId" to student._id, "Report" to ""))
    }
}
