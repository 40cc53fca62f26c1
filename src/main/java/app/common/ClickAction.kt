package app.common

import app.data.response.StudentAssignment

/** A row tap in a student-assignment list. */
class ClickAction(val onItemClick: (StudentAssignment) -> Unit)
