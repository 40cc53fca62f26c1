/*
 * Finishes the fragment's hosting activity, if it has one, when the dialog invokes this click
 * handler.
 */
package app.contest.level

import com.afollestad.materialdialogs.MaterialDialog

class ExitDialogConfirmHandler(private val factory: RuskinContestFragment): (MaterialDialog) -> Unit

{
    override operator fun invoke(dialog: MaterialDialog) {
        factory.activity?.finish()
    }
}
