// Stand-in for material-calendarview 2.x CalendarDay: a day held as a threetenbp LocalDate.
package com.prolificinteractive.materialcalendarview

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate)
