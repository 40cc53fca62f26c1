/*
 * Dialog list callback that starts either the camera or the gallery to get an answer image for
 * AssessmentQuestionFragment.
 */
package app.garrilor.assessment

import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

/** Image chooser of an answer: 0 takes a photo (request 1001), 1 picks from the gallery (request 2002). */
class ImageChooserCallback(private val fragment: AssessmentQuestionFragment) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        val context = fragment.requireContext()
        if (index == 0) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Without a camera app, the tap does nothing.
            if (intent.resolveActivity(context.packageManager) == null) return
            // The photo file is created in app-specific external storage before the camera starts,
            // so the camera has somewhere to write.
            val file = File.createTempFile("JPEG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
            // Stored on the fragment so its result handler knows which file the camera filled.
            fragment.photoFile = file
            // The authority must match the app's declared FileProvider.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.example.language.fileprovider", file))
            fragment.startActivityForResult(intent, 1001)
        } else {
            fragment.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2002)
        }
    }
}
