package app.liveclass.dialog

import app.appointment.ui.ContentPresenter
import app.appointment.ui.ScheduleView

/** The live-class schedule form's presenter. */
class Timeline(view: ScheduleView) : ContentPresenter(view)
