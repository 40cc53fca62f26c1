/*
 * Three decorators for the calendar view, each comparing a day with LocalDate.now(). The calendar
 * asks shouldDecorate for each day and calls decorate only for the days that match, which adds a
 * text span or a background.
 */
package com.brasaren.language.ui.calendar

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import org.threeten.bp.LocalDate

/** Today's number in bold. */
class TodayDecorator : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay) = day.date == LocalDate.now()
    override fun decorate(view: DayViewFacade) = view.addSpan(StyleSpan(Typeface.BOLD))
}

/** A light background behind today, the day selected on opening. */
class SelectedDayDecorator : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay) = day.date == LocalDate.now()
    override fun decorate(view: DayViewFacade) = view.setBackgroundDrawable(ColorDrawable(0x3300897B))
}

/** Days from today on in normal weight, so past days read differently. */
class ScheduleDecorator : DayViewDecorator {
    /**
     * Not before today means today is included: with today on the 10th, the 10th and 11th match
     * and the 9th does not.
     */
    override fun shouldDecorate(day: CalendarDay) = !day.date.isBefore(LocalDate.now())
    override fun decorate(view: DayViewFacade) = view.addSpan(StyleSpan(Typeface.NORMAL))
}
