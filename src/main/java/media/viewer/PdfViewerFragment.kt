/*
 * Picks a viewer from the path argument. A path starting with http loads in a WebView through an
 * external viewer page. Anything else is opened as a local file, rendered page by page into
 * bitmaps and stacked in a scrolling column.
 */
package media.viewer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.io.File

/** Shows a PDF: a local file page by page, a remote one through the web document viewer. */
class PdfViewerFragment : Fragment() {

    /**
     * A missing argument becomes an empty path, which matches neither branch and yields an empty
     * scroll view.
     */
    private val path: String by lazy { requireArguments().getString(ARG_PATH).orEmpty() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The check ignores case, so https and HTTP paths also go to the web view.
        if (path.startsWith("http", true)) {
            return WebView(requireContext()).apply {
                settings.javaScriptEnabled = true
                // Encoding keeps the path's own ? and & characters from breaking the viewer's
                // query string.
                loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(path)}")
            }
        }
        val pages = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val file = File(path)
        if (file.exists()) {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                val width = resources.displayMetrics.widthPixels
                // Only one page may be open at a time, so use closes each page before the next one
                // opens.
                for (i in 0 until renderer.pageCount) renderer.openPage(i).use { page ->
                    val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    pages.addView(ImageView(requireContext()).apply { setImageBitmap(bitmap) })
                }
            }
        }
        // A ScrollView takes a single child, so the LinearLayout holds all the pages.
        return ScrollView(requireContext()).apply { addView(pages) }
    }

    companion object {
        private const val ARG_PATH = "path"

        fun newInstance(path: String) = PdfViewerFragment().apply { arguments = bundleOf(ARG_PATH to path) }
    }
}
