/*
 * Lists the question-bank assessments for the board and class saved in the session. It uses the
 * shared loadCommonList helper on the common_list layout and hides that layout's search box. The
 * helper receives the request, an empty-list message and an adapter factory. load runs when the
 * view is created and again on each swipe-to-refresh. A tap builds an AssessmentType and the
 * matching activity and content items from the row and opens AssessmentActivity.
 */
package com.brasaren.language.ui.assessment.fragment

import app.util.loadCommonList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assessment.ui.AssessmentApi
import app.content.model.ActivityItem
import app.data.assessment.AssessmentType
import app.session.SessionUtils
import app.util.hide
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.AssessmentActivity
import io.reactivex.disposables.CompositeDisposable

/** The question bank of the student's board and class; a tap takes that assessment. */
class AssessmentFragment : Fragment() {
    /** One assessment of the bank with the activity and content it belongs to. */
    class QuestionBankItem(val id: String, val type: String, val title: String, val path: String?,
                           val activityId: String, val contentId: String)

    /**
     * responseList may be null; load maps that case to an empty list.
     */
    class QuestionBankResponse(val responseList: List<QuestionBankItem>?)

    /**
     * Passed to loadCommonList and cleared in onDestroyView, so requests belong to the current
     * view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.common_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.inputSearch).hide()
        view.findViewById<RecyclerView>(R.id.commonList).layoutManager = LinearLayoutManager(context)
        view.findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        // These calls throw when there is no view or context. load is called only from
        // onViewCreated and from the refresh listener.
        val view = requireView()
        val context = requireContext()
        view.loadCommonList(AssessmentApi.getInstance().getQuestionBank(
            SessionUtils.getString(context, SessionUtils.KEY_BOARD), SessionUtils.getString(context, SessionUtils.KEY_CLASS))
            .map { it.responseList ?: emptyList() }, R.string.err_empty_question_bank, disposables) { BankAdapter(it) }
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Declared inner so its click handler can call the fragment's startActivity. Rows use the
     * platform's one-line list layout.
     */
    private inner class BankAdapter(private val items: List<QuestionBankItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.title
            holder.itemView.setOnClickListener {
                // The content item reuses the bank item's title. The final false is passed through
                // to createIntent unchanged.
                startActivity(AssessmentActivity.createIntent(requireContext(), AssessmentType(item.id, item.type, item.title, item.path),
                    ActivityItem(item.activityId), ActivityItem.ActivityContent(item.contentId, item.title), false))
            }
        }
    }
}
