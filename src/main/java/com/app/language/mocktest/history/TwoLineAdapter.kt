/*
 * Binds each item into Android's simple_list_item_2 row, taking both lines from the given lambdas
 * and sending whole-row taps to onClick.
 */
package com.app.language.mocktest.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows of two lines for the mock-test lists; [onSecond] (if given) answers taps on the second line. */
internal class TwoLineAdapter<T>(
    private val items: List<T>,
    private val first: (T) -> CharSequence,
    private val second: (T) -> CharSequence,
    private val onSecond: ((T) -> Unit)? = null,
    private val onClick: (T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    /**
     * An anonymous holder is enough, since both TextViews are looked up on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = first(item)
        holder.itemView.findViewById<TextView>(android.R.id.text2).apply {
            text = second(item)
            // Set on every bind because holders are recycled; a reused row must lose a listener
            // its new item does not have.
            setOnClickListener(onSecond?.let { action -> View.OnClickListener { action(item) } })
            // Needed even when onSecond is null: setOnClickListener always makes the view
            // clickable, and a clickable second line would swallow taps meant for the row.
            isClickable = onSecond != null
        }
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
