/*
 * Small handlers for the content screens: one copies a typed name into the content name field, and
 * the other opens the content's file in whatever app views its URI.
 */
package app.assignment.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R

/** A name typed in the name prompt becomes the answer's content name. */
object AttachmentItem {
    fun onNameEntered(fragment: CreateLibraryContentFragment, dialog: MaterialDialog, name: String) {
        // Without a view the name is dropped, but the dialog is still dismissed.
        fragment.view?.findViewById<EditText>(R.id.txtContentName)?.setText(name)
        dialog.dismiss()
    }
}

/** Opens the content's attached file in a viewer app. */
class AttachmentClickListener(private val builder: AttachmentLayoutBuilder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Without a file path the tap does nothing.
        val path = builder.owner.teacherContent?.filePath ?: return
        builder.owner.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
    }
}
