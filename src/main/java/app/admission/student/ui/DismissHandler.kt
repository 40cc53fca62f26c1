package app.admission.student.ui

/**
 * Stateless, so one shared instance serves every dialog.
 */
object DismissHandler : Function1<d.c.a.a, Unit> {
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
