// Stand-in for ExpandingView's ExpandingList: a scrolling vertical list of ExpandingItems.
package com.diegodobelo.expandingview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.LayoutRes

class ExpandingList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Inflates [layoutId], whose root is an ExpandingItem, and appends it to the list. */
    fun createNewItem(@LayoutRes layoutId: Int): ExpandingItem {
        val item = LayoutInflater.from(context).inflate(layoutId, container, false) as ExpandingItem
        container.addView(item)
        return item
    }

    override fun removeAllViews() {
        container.removeAllViews()
    }
}
