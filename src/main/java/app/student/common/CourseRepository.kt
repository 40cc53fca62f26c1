/*
 * Backs a RecyclerView of multiple-choice rows with two lists: listItems is the full set, and list
 * is what is shown and what the filter replaces. Tapping a row flips the selected flag on the
 * shared SelectableStudent object. The choice therefore survives filtering and is read back from
 * listItems by selected and getSelectedStudents.
 */
package app.student.common

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.student.common.model.SelectableStudent

/** Picker list of students with a check mark per row; [selected] holds the checked rows. */
class CourseRepository(val activity: Activity?, items: ArrayList<SelectableStudent>?) :
    RecyclerView.Adapter<CourseRepository.Holder>(), Filterable {

    var listItems: ArrayList<SelectableStudent> = items ?: ArrayList()
    /**
     * Starts as a copy of all items, so replacing list later leaves listItems unchanged; both
     * lists hold the same item objects.
     */
    var list: ArrayList<SelectableStudent> = ArrayList(listItems)
    val selected: List<SelectableStudent>? get() = listItems.filter { it.selected }

    fun getSelectedStudents(): List<SelectableStudent> = selected.orEmpty()
    /**
     * Setting copies the given items into a new list but does not notify the adapter, so the view
     * refreshes only when something else notifies it.
     */
    var filteredItems: List<SelectableStudent>
        get() = list
        set(value) { list = ArrayList(value) }
    val allItems: List<SelectableStudent>? get() = selected

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // A blank subtitle gives a one-line row; otherwise the name and subtitle appear on two
        // lines.
        holder.row.text = if (item.subtitle.isEmpty()) item.name else "${item.name}\n${item.subtitle}"
        holder.row.isChecked = item.selected
        // Updates the check mark directly instead of rebinding. Each bind sets a fresh listener
        // for the current item, so a recycled holder never flips a stale one.
        holder.row.setOnClickListener { item.selected = !item.selected; holder.row.isChecked = item.selected }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // An empty or null constraint matches every item. Names are lowercased before
            // comparing, so "Ab" matches "xaby". Numbers are searched for the lowercased term as
            // stored.
            val term = constraint?.toString().orEmpty().lowercase()
            values = ArrayList(listItems.filter { it.name.lowercase().contains(term) || it.number.contains(term) })
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Falls back to all items when the results carry no list.
            list = results?.values as? ArrayList<SelectableStudent> ?: ArrayList(listItems)
            notifyDataSetChanged()
        }
    }
}
