/*
 * Lists the current user's assessments in a RowAdapter fed by StudentLibraryViewModel.assessments,
 * with a progress bar driven by Loading states. The view model is given the user id and a role
 * once the observer is attached, and taps go to the host through AssessmentHistoryListener.onEdit.
 */
package app.assignment.detail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.data.Resource
import app.library.data.Assessment
import app.library.data.StudentLibraryViewModel
import app.session.SessionUtils
import app.util.hide
import app.util.show
import com.brasaren.language.R
import com.brasaren.language.ui.user.User
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The user's assessments; a tap opens the assessment's file (host onEdit). */
class AssessmentHistoryFragment : BaseFragment<Any>() {

    interface AssessmentHistoryListener {
        fun onEdit(assessment: Assessment?)
    }

    /**
     * viewModel() scopes this instance to the fragment, so it doesn't share data with the
     * dashboard's activity-scoped one.
     */
    private val libraryViewModel: StudentLibraryViewModel by viewModel()

    override fun getLayout() = R.layout.common_list_horizontal_progress

    override fun getMenu() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.library_assessment_history))
        // Rows show the title or else the name; the host must implement AssessmentHistoryListener,
        // or a tap throws ClassCastException.
        val rows = ContentLibraryFragment.RowAdapter<Assessment>({ it.title ?: it.name }, { it.attachmentMimeType }) {
            (activity as AssessmentHistoryListener).onEdit(it)
        }
        val list = view.findViewById<RecyclerView>(R.id.commonHorizontalList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = rows
        libraryViewModel.assessments.observe(viewLifecycleOwner, Observer {
            val progress = view.findViewById<View>(R.id.commonHorizontalProgress)
            // Only Loading(true) shows the bar; any other state, including a failure, hides it,
            // and a failure shows nothing else.
            if (it is Resource.Loading && it.isLoading) progress.show() else progress.hide()
            if (it is Resource.Success) rows.show(it.data)
        })
        // Any role other than student is treated as teacher.
        val role = if (SessionUtils.getUserRole(requireContext()) == User.UserRole.STUDENT.id) User.UserRole.STUDENT else User.UserRole.TEACHER
        libraryViewModel.setUserIdAndRole(SessionUtils.getUserId(requireContext()).toString(), role)
    }
}
