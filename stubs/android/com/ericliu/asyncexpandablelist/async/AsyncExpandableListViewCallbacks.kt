// Stand-in for AsyncExpandableList's AsyncExpandableListViewCallbacks (name as its callers use it, d.j.a.d.a).
package d.j.a.d

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface a<T1, T2> {
    /** Loads the children of a group that starts expanding. */
    fun c(groupOrdinal: Int)

    /** Creates a group header holder. */
    fun a(context: Context?, groupOrdinal: Int, parent: ViewGroup): b

    /** Binds a group header. */
    fun a(context: Context?, holder: b, groupOrdinal: Int, headerItem: T1)

    /** Creates a child holder. */
    fun b(context: Context?, groupOrdinal: Int, parent: ViewGroup): RecyclerView.ViewHolder

    /** Binds a child. */
    fun a(context: Context?, holder: RecyclerView.ViewHolder?, groupOrdinal: Int, item: T2)
}
