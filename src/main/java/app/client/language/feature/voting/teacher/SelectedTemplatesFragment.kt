/*
 * The last step of the teacher vote: it shows the chosen template, collects the teacher's details
 * and a gratitude note, and sends them as one TeacherVote. It shares the activity's
 * VotingViewModel and observes teacherVote to drive the host spinner, show an error message, or
 * show a success message and then finish the activity.
 */
package app.client.language.feature.voting.teacher

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.wrapper.TemplateItem
import app.base.BaseScreenFragment
import app.client.language.feature.voting.VotingApi
import app.client.language.feature.voting.VotingViewModel
import app.common.data.Resource
import app.session.SessionUtils
import app.util.glide
import app.util.isEmptyWithError
import app.util.textString
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_selected_template.*
import java.io.IOException

/** The chosen template (argument "selectedTemplates") with the teacher's details and the note; Vote sends them. */
class SelectedTemplatesFragment : BaseScreenFragment<VotingViewModel>() {
    override fun screenLayout() = R.layout.fragment_selected_template
    override fun screenMenu() = 0

    /**
     * Read from the arguments on every access. It is null when the argument is missing; then the
     * image is skipped and the vote carries null template fields.
     */
    private val template: TemplateItem? get() = arguments?.getParcelable("selectedTemplates")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(VotingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        template?.templatePath?.let { glide().load(it).into(imgSelectedTemplate) }
        // Failures show the no-internet text for an IOException, and otherwise the error's own
        // message or a fallback text.
        mViewModel.teacherVote.observe(viewLifecycleOwner, Observer { outcome ->
            when (outcome) {
                is Resource.Loading -> isProcessing(outcome.isLoading)
                is Resource.Failure -> showMessage(if (outcome.error is IOException) getString(R.string.msg_no_internet)
                    else outcome.error.message ?: getString(R.string.err_empty_data))
                is Resource.Success -> {
                    // The success text names attributes.votedFor from the reply, or nothing when
                    // it is absent.
                    showMessage(getString(R.string.msg_voted_for, outcome.data.attributes?.votedFor.orEmpty()))
                    activity?.finish()
                }
            }
        })
        btnVoteTeacher.setOnClickListener { submit() }
    }

    private fun submit() {
        // First name and note are required; because || short-circuits, a missing first name ends
        // the check before the note is looked at.
        if (inputTeacherFirstName.isEmptyWithError(R.string.err_required_field) ||
            inputGratitudeNote.isEmptyWithError(R.string.err_required_field)) return
        val vote = VotingApi.TeacherVote(SessionUtils.getUserId(requireContext()).toString(), template?.id, template?.templatePath).apply {
            firstName = inputTeacherFirstName.textString()
            // Last name, school and email are sent as typed, even when empty.
            lastName = inputTeacherLastName.textString()
            schoolName = inputTeacherSchool.textString()
            emailId = inputTeacherEmail.textString()
            gratitudeNote = inputGratitudeNote.textString()
        }
        mViewModel.voteTeacher(vote)
    }
}
