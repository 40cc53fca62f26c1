/*
 * Click handler for one class row: reports the class name and the holder's current adapter
 * position to its callback.
 */
package app.register.select

import android.view.View

class ClassClickListener(private val holder: SelectClassFragment.ClassAdapter.ClassSelectHandler,
                         private val className: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemClick3(className, holder.adapterPosition)
    }
}
