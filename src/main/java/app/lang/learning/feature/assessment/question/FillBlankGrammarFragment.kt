/*
 * Reuses the fill-in-the-blank page with withOptions off, so every blank gets a typed field even
 * when its question has options.
 */
package app.lang.learning.feature.assessment.question

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** Grammar blanks are typed in. */
class FillBlankGrammarFragment : FillBlankFragment() {
    override val withOptions = false

    companion object {
        fun newInstance(text: String): Fragment = FillBlankGrammarFragment().apply { arguments = bundleOf(KEY_TEXT to text) }
    }
}
