/*
 * Builds the library dashboard: four action buttons and two lists, contents and assessments, each
 * a RowAdapter fed from the activity-shared StudentLibraryViewModel. The user's role decides which
 * buttons show and where a row tap goes: teachers go to the teacher screens, and students go to
 * openContentMedia or an assessment start. All navigation goes through the host activity, which
 * must implement ContentLibraryListener and, for students, ContentNavigator.
 */
package app.assignment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.getFileIconRes
import app.common.data.Resource
import app.library.data.Assessment
import app.library.data.LibraryContent
import app.library.data.StudentLibraryViewModel
import app.session.SessionUtils
import app.util.inflate
import com.brasaren.language.R
import com.brasaren.language.ui.user.User
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** The library dashboard's first screen: the user's contents and assessments, and the create / grade book / history actions. */
class ContentLibraryFragment : Fragment() {

    interface ContentLibraryListener {
        fun openQuestions()
        fun onContentCleared()
        fun openContentMedia(content: LibraryContent)
        fun openTeacherContent(content: LibraryContent, role: User.UserRole)
        fun openTeacherAssessment(assessment: Assessment)
        fun openGradeBook()
        fun openAssessmentHistory()
    }

    private val libraryViewModel: StudentLibraryViewModel by sharedViewModel()
    /**
     * Cast on every use, so a host that doesn't implement the interface fails only when a button
     * or row is tapped.
     */
    private val listener get() = activity as ContentLibraryListener
    /**
     * Lazy because it needs the context; any role other than student is treated as teacher.
     */
    private val role by lazy {
        if (SessionUtils.getUserRole(requireContext()) == User.UserRole.STUDENT.id) User.UserRole.STUDENT else User.UserRole.TEACHER
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val teacher = role != User.UserRole.STUDENT
        mapOf(R.id.libraryCreateContent to { listener.onContentCleared() }, R.id.libraryCreateAssessment to { listener.openQuestions() },
            R.id.libraryGradeBook to { listener.openGradeBook() }, R.id.libraryAssessmentHistory to { listener.openAssessmentHistory() }
        ).forEach { (id, action) ->
            view.findViewById<View>(id).run {
                // Teachers see all four buttons; students see only assessment history.
                visibility = if (teacher || id == R.id.libraryAssessmentHistory) View.VISIBLE else View.GONE
                setOnClickListener { action() }
            }
        }
        // The title falls back to the name, and the icon's mime type falls back to the content
        // type.
        val contents = RowAdapter<LibraryContent>({ it.title ?: it.name }, { it.mimeType ?: it.type }) {
            if (teacher) listener.openTeacherContent(it, role) else listener.openContentMedia(it)
        }
        val assessments = RowAdapter<Assessment>({ it.title ?: it.name }, { it.attachmentMimeType }) {
            if (teacher) listener.openTeacherAssessment(it) else (activity as ContentNavigator).startAssessment(it)
        }
        view.findViewById<RecyclerView>(R.id.libraryContentList).run { layoutManager = LinearLayoutManager(context); adapter = contents }
        view.findViewById<RecyclerView>(R.id.libraryAssessmentList).run { layoutManager = LinearLayoutManager(context); adapter = assessments }
        // Only Success states change the lists; loading and failure leave them as they were.
        libraryViewModel.contents.observe(viewLifecycleOwner, Observer { if (it is Resource.Success) contents.show(it.data) })
        libraryViewModel.assessments.observe(viewLifecycleOwner, Observer { if (it is Resource.Success) assessments.show(it.data) })
        libraryViewModel.setUserIdAndRole(SessionUtils.getUserId(requireContext()).toString(), role)
    }

    /**
     * Generic list adapter shared with the history screen; the three functions pick a row's title,
     * its icon's mime type and its tap action.
     */
    class RowAdapter<T>(
        private val title: (T) -> String?,
        private val mimeType: (T) -> String?,
        private val itemClick: (T) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<T>()

        /**
         * Replaces all rows with a copy of the elements of list, so later changes to list aren't
         * shown until show is called again; an empty list clears the rows.
         */
        fun show(list: List<T>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_library_content)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = items[position].let { item ->
            holder.itemView.findViewById<TextView>(R.id.studentLibContentName).text = title(item)
            // A null mime type is passed on as an empty string.
            holder.itemView.findViewById<ImageView>(R.id.imgStudentLibContentType).setImageResource(getFileIconRes(mimeType(item) ?: ""))
            holder.itemView.setOnClickListener { itemClick(item) }
        }
    }
}

/** Starts a test on an assessment (the dashboard's student path); the viewers' hosts open a content's answer upload. */
interface ContentNavigator : com.brasaren.language.ui.mylibrary.IContentViewerCallback {
    /**
     * Both navigation hooks are empty by default, and onContentAssessmentClick routes to
     * showChapter, so a host that overrides neither ignores those clicks.
     */
    fun startAssessment(assessment: Assessment) {}
    fun showChapter(content: LibraryContent) {}
    override fun onContentAssessmentClick(content: LibraryContent) = showChapter(content)
}

/** PdfFragment.newInstance(content) is the PDF viewer on the content's file. */
object PdfFragment {
    /**
     * Uses the content's URL, else its file path, else an empty string.
     */
    fun newInstance(content: LibraryContent) = media.viewer.PdfViewerFragment.newInstance(content.url ?: content.filePath ?: "")
}
