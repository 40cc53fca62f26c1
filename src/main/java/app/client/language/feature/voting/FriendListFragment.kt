/*
 * Lists the signed-in user's classmates and sends a vote for the one picked. Its VotingViewModel
 * comes from the activity, so the voting steps share one instance and its LiveData. onViewCreated
 * installs the adapter, observes friends and friendVote, then starts loadFriends. A row tap opens
 * a confirm dialog whose positive button calls voteFriend, and a successful vote shows a message
 * and finishes the activity.
 */
package app.client.language.feature.voting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseScreenFragment
import app.common.data.Resource
import app.session.SessionUtils
import app.util.glide
import app.util.hide
import app.util.inflate
import app.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import java.io.IOException

/** The user's classmates; tapping one and confirming sends the vote. */
class FriendListFragment : BaseScreenFragment<VotingViewModel>() {
    override fun screenLayout() = R.layout.view_common_list
    override fun screenMenu() = 0

    /**
     * Read from the session on each access, so it needs an attached context.
     */
    private val userId get() = SessionUtils.getUserId(requireContext()).toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity rather than the fragment, so data loaded by one voting fragment
        // is visible to the others.
        mViewModel = ViewModelProvider(requireActivity()).get(VotingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonList.layoutManager = LinearLayoutManager(context)
        commonList.adapter = FriendAdapter(this)
        // The list's own progress bar tracks the friends load, while the vote below uses the
        // host's centred spinner through isProcessing.
        mViewModel.friends.observe(viewLifecycleOwner, Observer { outcome ->
            when (outcome) {
                is Resource.Loading -> if (outcome.isLoading) commonProgressBar.show() else commonProgressBar.hide()
                is Resource.Failure -> showError(outcome.error)
                is Resource.Success -> {
                    (commonList.adapter as FriendAdapter).setFriends(outcome.data)
                    // An empty result shows the empty-list message in place of rows.
                    if (outcome.data.isEmpty()) {
                        lblCommonEmptyMessage.setText(R.string.msg_empty_friend_list)
                        commonEmptyMessage.show()
                    } else commonEmptyMessage.hide()
                }
            }
        })
        mViewModel.friendVote.observe(viewLifecycleOwner, Observer { outcome ->
            when (outcome) {
                is Resource.Loading -> isProcessing(outcome.isLoading)
                is Resource.Failure -> showError(outcome.error)
                is Resource.Success -> {
                    // The name comes from the Friend that the view model returns, which is the row
                    // the user confirmed.
                    showMessage(getString(R.string.msg_voted_for, outcome.data.name))
                    activity?.finish()
                }
            }
        })
        // Called on every view creation, so returning to this fragment fetches the list again.
        mViewModel.loadFriends(userId)
    }

    /**
     * An IOException is reported as no internet; any other error shows its own message, or a
     * fallback text when it has none.
     */
    private fun showError(error: Throwable) =
        if (error is IOException) showMessage(R.string.msg_no_internet) else showMessage(error.message ?: getString(R.string.err_empty_data))

    fun confirmVote(friend: VotingApi.Friend) {
        // Only the positive button sends the vote; cancel just closes the dialog.
        MaterialDialog(requireContext()).show {
            message(text = getString(R.string.msg_vote_friend, friend.name))
            positiveButton(R.string.lbl_vote) { mViewModel.voteFriend(userId, friend) }
            negativeButton(android.R.string.cancel)
        }
    }

    class FriendAdapter(private val fragment: FriendListFragment) : RecyclerView.Adapter<FriendAdapter.FriendViewHolder>() {
        private val friends = arrayListOf<VotingApi.Friend>()

        /**
         * Replaces the whole list and redraws every row; the adapter keeps its own copy rather
         * than the caller's list.
         */
        fun setFriends(items: List<VotingApi.Friend>) {
            friends.clear()
            friends.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FriendViewHolder(parent.inflate(R.layout.item_student))

        override fun getItemCount() = friends.size

        override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
            val friend = friends[position]
            holder.itemView.apply {
                lblStudentName.text = friend.name
                // item_student is a shared student row, and the fields this list does not use are
                // hidden.
                lblStudentClass.hide()
                lblStudentMobileNo.hide()
                ic_delete.hide()
                // With no image URL, the pending Glide request is cleared before the default
                // picture is set, so a recycled row cannot later receive the previous friend's
                // photo.
                if (!friend.imageUrl.isNullOrEmpty()) glide().load(friend.imageUrl).placeholder(R.drawable.user).into(imv_studentProfile)
                else { glide().clear(imv_studentProfile); imv_studentProfile.setImageResource(R.drawable.user) }
                cv_studentList.setOnClickListener { fragment.confirmVote(friend) }
            }
        }

        class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
