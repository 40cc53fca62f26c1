/*
 * Shows the same confirm-then-delete dialog as for content, but for a whole course, and calls
 * deleteCourse with the row's course id once confirmed.
 */
package app.course.adapter

import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import o.a.b.b.g.k

class CourseDeleteListener(val adapter: CourseListAdapter, val position :Int) :View.OnClickListener{
    override fun onClick(v: View?) {
        val mMaterialDialog = MaterialDialog(adapter.context).title(text = "Warning!!!")
            .message(text = "Do you want delete this course?")
        mMaterialDialog.setCanceledOnTouchOutside(false)
        mMaterialDialog.setCancelable(false)
        mMaterialDialog.noAutoDismiss()
        mMaterialDialog.positiveButton(text = "Confirm") {
            it.dismiss()
            if(k.i(mMaterialDialog.context))
            // courseId is a Long here, and toInt keeps only its low 32 bits. If k.i does not
            // return true, the toast is shown instead and nothing is deleted.
            adapter.mViewModel?.deleteCourse(adapter.dataList[position].courseId.toInt())
            else
                Toast.makeText(mMaterialDialog.context , R.string.err_no_internet , Toast.LENGTH_SHORT).show()
        }
        mMaterialDialog.negativeButton {
            it.dismiss()
        }
        mMaterialDialog.show()

    }
}
