/*
 * Reads the parcelable question list from the "question" argument and shows each entry as a
 * numbered question over its answer. A tap on a row with a fileUrl asks the host, if it is a
 * MockTestPassageFragment.Listener, to open the file with a type guessed from the URL. header is
 * the hook subclasses override; here it hides the header.
 */
package com.app.language.mocktest.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.hide
import com.app.language.ui.data.model.Question
import com.brasaren.language.R

/** One student's mock-test paper: each question with the answer given; a file answer opens in the host. */
open class MockTestQuestionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mock_test_paper, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        header(view.findViewById(R.id.mockPaperHeader))
        val questions = requireArguments().getParcelableArrayList<Question>("question").orEmpty()
        view.findViewById<RecyclerView>(R.id.mockPaperQuestions).apply {
            layoutManager = LinearLayoutManager(context)
            // Numbers come from the list position, so the third question starts with "3. ". The
            // answer line prefers fileName, then answer, then "-".
            adapter = TwoLineAdapter(questions, { "${questions.indexOf(it) + 1}. ${it.question}" },
                { getString(R.string.mock_answer, it.fileName ?: it.answer ?: "-") }) { question ->
                question.fileUrl?.let { url -> (activity as? MockTestPassageFragment.Listener)?.openContent(typeOf(url), url) }
            }
        }
    }

    /** The passage screen shows its passage here; questions alone need no header. */
    protected open fun header(view: TextView) = view.hide()

    /**
     * Returns the MIME type for the URL's extension, e.g. "pdf" gives "application/pdf"; when
     * Android knows no type for it, the bare extension is returned.
     */
    private fun typeOf(url: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: extension
    }
}
