/*
 * Lists the teacher's feedback files for the mock test named by the downloadId argument, in the
 * shared common_list layout with its search box hidden. onViewCreated passes loadCommonList the
 * request, an empty-data message, the fragment's disposables and a factory for a TwoLineAdapter.
 * Each row shows a file name over its remarks. Tapping a row sends the file's type and path to the
 * host activity's Listener, if the host implements one.
 */
package app.mocktest.intro

import app.util.loadCommonList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.language.mocktest.history.TwoLineAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mocktest.intro.MockTestApi.Feedback
import app.util.hide
import app.util.show
import com.brasaren.language.R
import io.reactivex.disposables.CompositeDisposable

/** The teacher's feedback on one mock test (argument downloadId); a tap opens the file in the host. */
class FeedbackFragment : Fragment() {
    /**
     * The host activity implements this to open a feedback file; the fragment casts its activity
     * to it on each tap.
     */
    interface Listener {
        fun showContentFeedback(contentType: String, contentPath: String)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.inputSearch).hide()
        view.findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        // requireArguments and !! make the fragment throw if it was created without a downloadId
        // argument. A missing responseList becomes an empty list.
        view.loadCommonList(MockTestApi.getInstance().getFeedback(requireArguments().getString("downloadId")!!).map { it.responseList ?: emptyList() },
            R.string.err_empty_data, disposables) {
            // The first line is the part of contentPath after the last slash, so "a/b/notes.pdf"
            // shows "notes.pdf". The second line is remarks, or contentType when remarks is null.
            TwoLineAdapter(it, { file -> file.contentPath.substringAfterLast('/') }, { file -> file.remarks ?: file.contentType }) { file ->
                (activity as? Listener)?.showContentFeedback(file.contentType, file.contentPath)
            }
        }
    }

    override fun onDestroyView() {
        // Disposes the fetch together with the view, so no result is delivered once the view is
        // gone.
        disposables.clear()
        super.onDestroyView()
    }
}
