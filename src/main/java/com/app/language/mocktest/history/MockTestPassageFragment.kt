/*
 * Reuses MockTestQuestionFragment's question list and replaces its hidden header with the name,
 * passage and passage description arguments.
 */
package com.app.language.mocktest.history

import android.text.SpannableStringBuilder
import android.widget.TextView

/** A mock-test paper with a reading passage above the questions and answers. */
class MockTestPassageFragment : MockTestQuestionFragment() {
    /**
     * The host contract the question list casts its activity to when a file answer is tapped.
     */
    interface Listener {
        fun openContent(contentType: String, contentPath: String)
    }

    /**
     * Shows the name, a blank line, the passage, a line break, then the description; missing
     * arguments add nothing.
     */
    override fun header(view: TextView) {
        val args = requireArguments()
        view.text = SpannableStringBuilder().append(args.getString("name").orEmpty()).append("\n\n")
            .append(args.getString("passage").orEmpty()).append("\n")
            .append(args.getString("passageDesc").orEmpty())
    }
}
