/*
 * Shows thank-you card templates in a two-column grid and hands the tapped one to the hosting
 * activity. The fragment shares VotingViewModel with its activity and observes its templates
 * stream for the loading, failure and success states. Only after that does it ask the view model
 * to load, so the first result already has an observer. TemplateAdapter keeps its own copy of the
 * list, and each success replaces that copy whole.
 */
package app.client.language.feature.voting.teacher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.wrapper.TemplateItem
import app.base.BaseScreenFragment
import app.client.language.feature.voting.VotingViewModel
import app.common.data.Resource
import app.util.glide
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.language.R
import kotlinx.android.synthetic.main.item_vote_template.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import java.io.IOException

/** The thank-you card templates; the tapped one goes to the host ([Callback]). */
class TemplateListFragment : BaseScreenFragment<VotingViewModel>() {
    interface Callback {
        fun onTemplateSelected(request: TemplateItem)
    }

    override fun screenLayout() = R.layout.view_common_list
    override fun screenMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity rather than the fragment, so the host and any sibling screens
        // read the same VotingViewModel and the same templates.
        mViewModel = ViewModelProvider(requireActivity()).get(VotingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonList.layoutManager = GridLayoutManager(context, 2)
        // A host that does not implement Callback makes the tap do nothing, because the safe cast
        // yields null.
        commonList.adapter = TemplateAdapter { (activity as? Callback)?.onTemplateSelected(it) }
        // Bound to the view lifecycle, so updates stop when the view is destroyed and a recreated
        // view registers a fresh observer. An IOException shows the no-internet text; any other
        // error shows its own message, or the empty-data text when it has none.
        mViewModel.templates.observe(viewLifecycleOwner, Observer { outcome ->
            when (outcome) {
                is Resource.Loading -> if (outcome.isLoading) commonProgressBar.show() else commonProgressBar.hide()
                is Resource.Failure -> showMessage(if (outcome.error is IOException) getString(R.string.msg_no_internet)
                    else outcome.error.message ?: getString(R.string.err_empty_data))
                is Resource.Success -> {
                    (commonList.adapter as TemplateAdapter).setTemplates(outcome.data)
                    // An empty success still clears the grid first, then shows the empty-data
                    // message in place of the list.
                    if (outcome.data.isEmpty()) {
                        lblCommonEmptyMessage.setText(R.string.err_empty_data)
                        commonEmptyMessage.show()
                    } else commonEmptyMessage.hide()
                }
            }
        })
        mViewModel.loadTemplates()
    }

    class TemplateAdapter(private val onSelected: (TemplateItem) -> Unit) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {
        private val templates = arrayListOf<TemplateItem>()

        fun setTemplates(items: List<TemplateItem>) {
            templates.clear()
            templates.addAll(items)
            // Every row is rebound, since the new list may differ anywhere.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TemplateViewHolder(parent.inflate(R.layout.item_vote_template))

        override fun getItemCount() = templates.size

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            val template = templates[position]
            holder.itemView.apply {
                glide().load(template.templatePath).into(imgVoteTemplate)
                // The listener is replaced on each bind, so a recycled row reports the template it
                // shows now, not one it showed earlier.
                setOnClickListener { onSelected(template) }
            }
        }

        class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
