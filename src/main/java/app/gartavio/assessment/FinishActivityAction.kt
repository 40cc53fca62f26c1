/*
 * Dialog callback that finishes the given RandomQuestionActivity and then dismisses the dialog
 * that triggered it.
 */
package app.gartavio.assessment

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity

class FinishActivityAction(private val activity: RandomQuestionActivity): (MaterialDialog) -> Unit{

    override fun invoke(dialog: MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
