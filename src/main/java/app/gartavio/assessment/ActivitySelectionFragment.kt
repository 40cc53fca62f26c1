/*
 * Lists the activities of the signed-in user's class in a dialog, and shows contents in a list
 * whose rows open RandomQuestionActivity. onCreate creates the fragment-scoped
 * ActivitySelectionViewModel. onViewCreated binds its loading, contents and error LiveData to the
 * views, then calls loadActivities with the session's user id and class. Tapping txtActivity opens
 * the picker only once activities has a value. The chosen row goes to ActivitySelectionAction.
 */
package app.gartavio.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseScreenFragment
import app.content.model.ActivityItem.ActivityContent
import app.session.SessionUtils
import app.util.hide
import app.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.gartavio.questionbank.RandomQuestionActivity
import kotlinx.android.synthetic.main.fragment_activity_selection.*
import org.jetbrains.anko.startActivity
import java.io.IOException

/** Pick an activity of the student's class; its contents load, and a tapped one starts the random-question test. */
class ActivitySelectionFragment : BaseScreenFragment<ActivitySelectionViewModel>() {
    var activityId = ""

    override fun screenLayout() = R.layout.fragment_activity_selection
    override fun screenMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here, before onViewCreated runs, so the observers there find mViewModel assigned.
        // ViewModelProvider(this) keeps the same instance across configuration changes.
        mViewModel = ViewModelProvider(this).get(ActivitySelectionViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityContentList.layoutManager = LinearLayoutManager(context)
        // The observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // added afresh when it is recreated.
        mViewModel.loading.observe(viewLifecycleOwner, Observer { if (it) activityProgress.show() else activityProgress.hide() })
        // Each new contents list gets a new adapter instead of updating the old one.
        mViewModel.contents.observe(viewLifecycleOwner, Observer { activityContentList.adapter = ContentAdapter(it) })
        mViewModel.error.observe(viewLifecycleOwner, Observer {
            // An IOException shows the no-internet text. Any other error shows its message, or
            // err_empty_data when the message is null.
            showMessage(if (it is IOException) getString(R.string.msg_no_internet) else it.message ?: getString(R.string.err_empty_data))
        })
        txtActivity.setOnClickListener { showActivities() }
        val context = requireContext()
        mViewModel.loadActivities(SessionUtils.getUserId(context).toString(), SessionUtils.getString(context, SessionUtils.KEY_CLASS))
    }

    private fun showActivities() {
        // Returns without a dialog while the activities request has not delivered yet.
        val activities = mViewModel.activities.value ?: return
        val selection = ActivitySelectionAction(this, activities)
        MaterialDialog(requireContext()).show {
            // Labels come from activityName in list order, so the dialog index equals the position
            // in activities.
            listItems(items = activities.map { it.activityName }) { dialog, index, text -> selection(dialog, index, text.toString()) }
        }
    }

    private inner class ContentAdapter(private val items: List<ActivityContent>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val content = items[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = content.title
            holder.itemView.setOnClickListener {
                // A non-numeric content id yields assessmentId 0. For example, "42" gives 42 but
                // "A7" gives 0.
                requireActivity().startActivity<RandomQuestionActivity>("assessmentId" to (content.id.toIntOrNull() ?: 0),
                    "questionType" to content.mediaType, "description" to content.description)
            }
        }
    }
}
