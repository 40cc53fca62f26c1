// Stand-in for material-calendarview 2.x listener and decorator interfaces.
package com.prolificinteractive.materialcalendarview

import android.graphics.drawable.Drawable

interface OnDateSelectedListener {
    fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
}

interface OnMonthChangedListener {
    fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay?)
}

/** Decides which days get decorated and decorates them through a [DayViewFacade]. */
interface DayViewDecorator {
    fun shouldDecorate(day: CalendarDay): Boolean
    fun decorate(view: DayViewFacade)
}

/** What a decorator may set on a day: a background drawable and spans on the day's number. */
class DayViewFacade internal constructor() {
    internal var background: Drawable? = null
    internal val spans = ArrayList<Any>()

    fun setBackgroundDrawable(drawable: Drawable) { background = drawable }

    fun addSpan(span: Any) { spans.add(span) }
}
