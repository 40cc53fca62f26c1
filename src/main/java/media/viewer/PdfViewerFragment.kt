/*
 * Chooses the view from the path argument. A path starting with http, in any letter case, loads in
 * a WebView through the embedded web viewer. Any other path is opened as a local file with
 * PdfRenderer and shown as a ListView of page images. The renderer lives from onCreateView to
 * onDestroyView, where it is closed and cleared.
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
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.io.File

/** Shows a PDF: a local file page by page, a remote one through the web document viewer. */
class PdfViewerFragment : Fragment() {

    /**
     * A missing argument gives an empty path, which names no existing file and so yields an empty
     * list.
     */
    private val path: String by lazy { requireArguments().getString(ARG_PATH).orEmpty() }
    private var renderer: PdfRenderer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (path.startsWith("http", true)) {
            return WebView(requireContext()).apply {
                settings.javaScriptEnabled = true
                // The path is encoded so its own query characters stay inside the url parameter.
                loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(path)}")
            }
        }
        val file = File(path)
        // When the file is missing the renderer stays null, getCount returns zero and getView is
        // never asked for a page, so renderer!! is only reached with a file open.
        if (file.exists()) renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        val width = resources.displayMetrics.widthPixels
        // A page is rendered when the list shows it, so only the pages on screen hold a bitmap.
        return ListView(requireContext()).apply {
            adapter = object : BaseAdapter() {
                override fun getCount() = renderer?.pageCount ?: 0
                override fun getItem(position: Int) = position
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(i: Int, convertView: View?, parent: ViewGroup): View =
                    (convertView as? ImageView ?: ImageView(parent.context)).apply {
                        // use closes the page right after drawing, since PdfRenderer keeps one
                        // page open at a time; the bitmap keeps the page's aspect ratio at screen
                        // width with integer division, so a 1080 px screen and a 612×792 page give
                        // 1080*792/612 = 1397 px.
                        renderer!!.openPage(i).use { page ->
                            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                            // Filled white first, because rendering draws the page content over
                            // whatever the bitmap already holds.
                            bitmap.eraseColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            setImageBitmap(bitmap)
                        }
                    }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        renderer?.close()
        renderer = null
    }

    companion object {
        private const val ARG_PATH = "path"

        fun newInstance(path: String) = PdfViewerFragment().apply { arguments = bundleOf(ARG_PATH to path) }
    }
}
