/*
 * When swipeable is false, both touch hooks return false, so the pager neither steals gestures
 * from its pages nor drags itself, while setCurrentItem still changes pages.
 */
package com.brasaren.language.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off, so pages change only from code. */
class LockableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * The && short-circuits, so while locked super is never called and no drag can start.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = swipeable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?) = swipeable && super.onTouchEvent(ev)
}
