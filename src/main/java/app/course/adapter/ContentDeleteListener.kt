/*
 * Asks for confirmation before deleting one content item. The dialog cannot be cancelled by an
 * outside touch or by back, and it closes only when a button handler dismisses it.
 */
package app.course.adapter

import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import o.a.b.b.g.k

class ContentDeleteListener(val adapter: ContentAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mMaterialDialog = MaterialDialog(adapter.context).title(text = "Warning!!!")
            .message(text = "Do you want delete this content?")
        mMaterialDialog.setCanceledOnTouchOutside(false)
        mMaterialDialog.setCancelable(false)
        mMaterialDialog.noAutoDismiss()
        mMaterialDialog.positiveButton(text = "Confirm") {
            it.dismiss()
            // On confirm, k.i receives the dialog's context. If it returns true, the view model is
            // asked to delete by course id and content id, both converted with toInt; otherwise
            // the err_no_internet string is shown as a short toast.
            if(k.i(mMaterialDialog.context))
            adapter.mViewModel?.deleteContent(adapter.data[position].courseId.toInt() , adapter.data[position].contentId.toInt())
            else
            Toast.makeText(mMaterialDialog.context , R.string.err_no_internet , Toast.LENGTH_SHORT).show()
        }
        mMaterialDialog.negativeButton {
            it.dismiss()
        }
        mMaterialDialog.show()
    }
}
