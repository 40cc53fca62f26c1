/*
 * Supplies plain text rows to a RecyclerView without layout files. Each holder is a padded,
 * full-width TextView, and binding sets its text and a tap listener. textList makes the vertical
 * list that a caller gives this adapter.
 */
package app.core.main.features.orders

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list of text rows, built in code; [onClick] hears the tapped row's index. */
internal class TextRows(private val rows: List<String>, private val onClick: (Int) -> Unit = {}) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        TextView(parent.context).apply {
            // 16 dp; at density 3.0 each side gets 48 px.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
        // The position is read when tapped rather than captured at bind time, so it reflects where
        // the holder is then.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = rows.size
}

internal fun Fragment.textList(): RecyclerView =
    RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context) }
