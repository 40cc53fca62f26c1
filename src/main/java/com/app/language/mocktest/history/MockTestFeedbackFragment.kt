/*
 * Fills in the student's name and the file's name and prefills the feedback. On submit, it checks
 * that the main field is not blank, then hands the download id, both texts and the student id to
 * the host activity if that activity is a FeedbackView. It sends nothing itself, and with a host
 * of another type the tap does nothing.
 */
package com.app.language.mocktest.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.language.mocktest.history.view.FeedbackView
import com.brasaren.language.R

/** The teacher writes feedback on one student's mock test; the host (a FeedbackView) sends it. */
class MockTestFeedbackFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mock_test_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        view.findViewById<TextView>(R.id.mockFeedbackStudent).text = args.getString("studentName")
        // Only the last path segment is shown: "a/b/c.pdf" gives "c.pdf", and a path without '/'
        // shows whole.
        view.findViewById<TextView>(R.id.mockFeedbackFile).text = args.getString("filePath")?.substringAfterLast('/')
        val feedback = view.findViewById<EditText>(R.id.mockFeedbackText)
        val more = view.findViewById<EditText>(R.id.mockFeedbackMore)
        // Prefilled only on first creation, so text restored after recreation is not overwritten.
        if (savedInstanceState == null) feedback.setText(args.getString("feedback"))
        view.findViewById<View>(R.id.mockFeedbackSubmit).setOnClickListener {
            // Whitespace-only text counts as blank; the additional-feedback field may stay empty.
            if (feedback.text.isBlank()) {
                feedback.error = getString(R.string.mock_feedback_empty)
                return@setOnClickListener
            }
            (activity as? FeedbackView)?.submitFeedback(args.getString("downloadId").orEmpty(), feedback.text.toString(),
                more.text.toString(), args.getString("studentId").orEmpty())
        }
    }
}
