/*
 * A ScrollView holding one vertical LinearLayout. row appends a 16sp TextView, clickable when an
 * action is given, and clear empties the column. Contest screens build their content from it in
 * code, without layout files.
 */
package app.core.main.feature.contest

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/** A scrolling column of text rows: the plain list shape of the contest screens. */
class ContestColumn(context: Context) : ScrollView(context) {
    /**
     * ScrollView takes a single direct child, so this layout is that child, and callers add their
     * views to rows.
     */
    val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * 16dp converted to pixels. At density 2.0 this is 32px at the sides, and row uses half of it,
     * 16px, above and below.
     */
    private val padding = (16 * resources.displayMetrics.density).toInt()

    init {
        addView(rows)
    }

    fun row(text: String, click: (() -> Unit)? = null): TextView = TextView(context).apply {
        this.text = text
        textSize = 16f
        setPadding(padding, padding / 2, padding, padding / 2)
        click?.let { action -> setOnClickListener { action() } }
        rows.addView(this)
    }

    fun clear() = rows.removeAllViews()
}
