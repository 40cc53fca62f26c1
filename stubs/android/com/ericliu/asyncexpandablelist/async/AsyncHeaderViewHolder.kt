// Stand-in for AsyncExpandableList's AsyncHeaderViewHolder (name as its callers use it, d.j.a.d.b): a group
// header that expands or collapses its group when tapped.
package d.j.a.d

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ericliu.asyncexpandablelist.async.AsyncExpandableListView

abstract class b(v: View, val groupOrdinal: Int, listView: AsyncExpandableListView<*, *>) : RecyclerView.ViewHolder(v) {

    init {
        v.setOnClickListener { listView.toggleGroup(this) }
    }

    /** The group's children have been loaded and shown. */
    abstract fun a()

    /** The group starts expanding (children are being loaded). */
    abstract fun b()

    /** The group has collapsed. */
    abstract fun c()
}
