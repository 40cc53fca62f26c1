/*
 * Adapts a dialog input callback by passing the dialog and the typed text, as a String, to the
 * owner's createGroup.
 */
package app.group.manage

import com.afollestad.materialdialogs.MaterialDialog

class RenameGroupCallback : Function2<MaterialDialog, CharSequence, Unit> {

    private val owner: GroupListFragment

    constructor(owner: GroupListFragment) {
        this.owner = owner
    }

    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        owner.createGroup(dialog, input.toString())
    }
}
