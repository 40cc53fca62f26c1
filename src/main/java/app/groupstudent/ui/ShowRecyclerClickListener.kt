/*
 * Opens the fragment's filter dialog on click, passing along the student list view given at
 * construction.
 */
package app.groupstudent.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShowRecyclerClickListener(
    private val fragment: GroupStudentFragment,
    private val studentList: RecyclerView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.setupFilterDialog(studentList)
    }
}
