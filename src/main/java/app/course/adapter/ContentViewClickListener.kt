/*
 * Forwards the clicked content item to clickListener.onResponseSelected; when clickListener is
 * null, the click does nothing.
 */
package app.course.adapter

import android.view.View

class ContentViewClickListener(val adapter:ContentAdapter ,val position: Int) :View.OnClickListener{
    override fun onClick(v: View?) {
      adapter.clickListener?.onResponseSelected(adapter.data[position])
    }
}
