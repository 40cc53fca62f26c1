/*
 * A fragment, despite its name, that shows one library content's image full screen with Glide and,
 * when the content has assessments, a floating button that lists their titles in a dialog. The
 * content comes from the "content" argument set by newInstance, and a picked title is passed with
 * its dialog and index to ItemClickHandler.
 */
package app.assignment.detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.library.data.LibraryContent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.brasaren.language.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** An image content full screen; its assessments are listed from the button (ItemClickHandler). */
class ContentAssessmentAdapter : Fragment() {

    /**
     * Both values are lazy, so the declaration order doesn't matter; each resolves on first use in
     * onCreateView. A missing list counts as empty, and a missing "content" argument throws.
     */
    val contentAssessments: List<LibraryContent.ContentAssessment> by lazy { content.assessments ?: emptyList() }
    private val content: LibraryContent by lazy { requireArguments().getParcelable<LibraryContent>("content")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        val image = ImageView(inflater.context)
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The URL is preferred; the file path is used only when the URL is null.
        Glide.with(this).load(content.url ?: content.filePath).into(image)
        if (contentAssessments.isNotEmpty()) {
            val fab = FloatingActionButton(inflater.context)
            fab.setImageResource(R.drawable.ic_assessment_white_24dp)
            fab.setOnClickListener {
                MaterialDialog(requireContext()).show {
                    title(R.string.library_assessments)
                    // Titles keep the list's order, so the picked index is also the position in
                    // contentAssessments; a null title shows as blank.
                    listItems(items = contentAssessments.map { it.title ?: "" }) { d, i, t -> ItemClickHandler(this@ContentAssessmentAdapter)(d, i, t.toString()) }
                }
            }
            root.addView(fab, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        }
        return root
    }

    companion object {
        fun newInstance(content: LibraryContent) = ContentAssessmentAdapter().apply { arguments = bundleOf("content" to content) }
    }
}
