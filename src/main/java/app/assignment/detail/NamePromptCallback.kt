/*
 * Turns a dialog's entered name into a call to AttachmentItem.onNameEntered, passing the fragment
 * and the text as a String.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog

class NamePromptCallback(
        private val fragment: CreateLibraryContentFragment
) : Function2<MaterialDialog, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, name: CharSequence) {
        AttachmentItem.onNameEntered(fragment, dialog, name.toString())
    }
}
