/*
 * Lets the user pick an answer-sheet file, enter marks and remarks, and hand all of it to the
 * host. The pick button starts a system content chooser, and onActivityResult stores the resolved
 * path and the top-level part of the media type in fields. The submit button reads those fields
 * together with the text inputs. Nothing is uploaded here; the host must implement Listener, or a
 * submit tap has no effect.
 */
package app.classtest.assignment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.attachment.FilePathUtils
import app.util.textString
import app.util.toast
import com.brasaren.language.R

/** A student's checked answer sheet: the file, the marks and remarks, handed to the host. */
class ClassTestSubmitFragment : Fragment() {

    interface Listener {
        fun onFileSelected(contentType: String, contentPath: String, remarks: String, marks: String)
    }

    private var contentPath: String? = null
    /**
     * The top-level part of the chosen file's MIME type; it stays image until a file with a known
     * type is picked.
     */
    private var contentType = "image"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_class_test_submit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnChooseSheet).setOnClickListener {
            // Accepts any MIME type, and CATEGORY_OPENABLE limits the chooser to content that can
            // be opened as a stream.
            val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            startActivityForResult(Intent.createChooser(pick, getString(R.string.class_test_choose_sheet)), SHEET_REQUEST_CODE)
        }
        view.findViewById<View>(R.id.btnSubmitSheet).setOnClickListener {
            val marks = view.findViewById<EditText>(R.id.txtMarks)
            // Checks run in order. With no file chosen a toast is shown. Next, the marks must
            // parse as an integer, so 7 passes while 7.5 or a blank field sets an error on the
            // field. Remarks may be empty.
            when {
                contentPath.isNullOrEmpty() -> toast(R.string.class_test_choose_sheet)
                marks.textString().toIntOrNull() == null -> marks.error = getString(R.string.hint_marks)
                else -> (activity as? Listener)?.onFileSelected(contentType, contentPath!!,
                    view.findViewById<EditText>(R.id.txtRemarks).textString(), marks.textString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Results for other request codes, cancelled picks and intents without a URI are ignored,
        // and any earlier choice stays in place.
        if (requestCode == SHEET_REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            contentPath = FilePathUtils.getPath(requireContext(), uri)
            // A URI typed application/pdf stores application; when the resolver knows no type, the
            // value falls back to image.
            contentType = requireContext().contentResolver.getType(uri)?.substringBefore('/') ?: "image"
            // The label shows only the name after the last slash of the stored path.
            requireView().findViewById<TextView>(R.id.lblSheetName).text = contentPath?.substringAfterLast('/')
        }
    }

    companion object {
        private const val SHEET_REQUEST_CODE = 6006
    }
}
