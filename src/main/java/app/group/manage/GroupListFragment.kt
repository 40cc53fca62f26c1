/*
 * Shows the signed-in institution's student groups in a list that can be searched by name, and
 * lets the user create groups and see delete or update results. onStart asks the view model's
 * repository for the groups, and the LiveData outcomes observed in onActivityCreated drive the
 * progress bar, the empty state and the adapter's lists. Text from the inline search field or the
 * toolbar SearchView is written to searchTerm, whose delegate filters GroupAdapter through
 * GroupFilter. onCreate must set mViewModel before onActivityCreated observes it, and adapter can
 * only be read after onViewCreated has installed it.
 */
package app.group.manage

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brasaren.language.R
import core.base.BaseFragment as BaseFragment3
import app.common.data.Resource
import app.model.student.StudentGroupResponse
import app.model.student.StudentGroupSummary
import app.school.data.StatusResponse
import app.session.SessionUtils
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkConnected
import app.util.show
import app.util.toast
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.item_student_group.view.*
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class GroupListFragment : BaseFragment3<GroupViewModel>() {

    /**
     * Callbacks the host activity must provide; onAttach rejects any context that does not
     * implement this.
     */
    interface GroupListListener {
        fun onGroupClick(group: StudentGroupSummary)
        fun onScheduleBatchClick()
    }

    /**
     * Reads the adapter from the current view on each access, so it throws if the view is gone
     * (view!!) or if onViewCreated has not yet set a GroupAdapter.
     */
    val adapter: GroupAdapter get() {
        return view!!.findViewById<RecyclerView>(R.id.commonList).adapter as GroupAdapter
    }

    /**
     * Cleared in onDetach; clicks use listener?. so they do nothing once the fragment is detached.
     */
    private var listener: GroupListListener? = null
    /**
     * Collects the subscriptions made by both search inputs; they are only released in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every assignment runs SearchTermProperty.afterChange, which resets or filters the adapter.
     */
    private var searchTerm: String by SearchTermProperty("", this)

    /**
     * Called by the observers with each Loading state to show or hide the shared progress bar.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) view!!.findViewById<View>(R.id.commonProgressBar).show() else view!!.findViewById<View>(
            R.id.commonProgressBar
        ).hide()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observers are bound to this fragment's lifecycle: active only while it is started
        // (so a view exists), and registered once, so a return from the back stack replays nothing.
        mViewModel.createGroupOutcome.observe(this, createGroupObserver)
        mViewModel.groupDetailsOutcome.observe(this, groupsObserver)
        mViewModel.updateGroupOutcome.observe(this, updateObserver)
        mViewModel.deleteGroupOutcome.observe(this, deleteObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes attachment fail at once rather than
        // later on the first click.
        if (context is GroupListListener) {
            this.listener = context
        } else {
            throw RuntimeException("$context must implement OnShowStudentInGroupListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same view model is returned after a configuration change
        // but is not shared with the activity.
        mViewModel = ViewModelProviders.of(this).get(GroupViewModel::class.java)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)

        val searchItem = menu.findItem(R.id.action_search)
        // If the menu has no action_search item, or its action view is not a SearchView, this cast
        // throws.
        val searchView = searchItem?.actionView as SearchView
        searchView.queryHint = "Group Name"

        val searchManager: SearchManager = this.context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                // Each text change makes a new one-item subscription and adds it to disposables,
                // so they accumulate until onDestroy.
                val searchDisposable = Observable.just(newText)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe { result -> searchTerm = result }

                searchDisposable.addTo(disposables)
                return true
            }

            // Submitting is consumed and does nothing more; filtering comes only from text
            // changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })

    }

    /**
     * Loading toggles the progress bar, Failure maps the error type to a message, and Success
     * either shows the empty state or replaces the adapter's lists.
     */
    private val groupsObserver = Observer<Resource<StudentGroupResponse>> {

        when (it) {
            is Resource.Loading -> {
                isProcessing(it.isLoading)
            }
            is Resource.Failure -> {
                // Connection and timeout errors read as no internet, an unknown host as a server
                // host error, and any other error as empty data.
                val message = when (it.error) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                showMessage(message)
            }
            is Resource.Success -> {
                // On an empty response the adapter's lists are left as they were; only the list
                // view is hidden.
                if(it.data.responseList.isEmpty()){
                    view!!.findViewById<View>(R.id.commonEmptyMessage).show()
                    view!!.findViewById<RecyclerView>(R.id.commonList).hide()
                    view!!.findViewById<TextView>(R.id.lblCommonEmptyMessage).setText(R.string.err_no_group)
                }else{
                    val groups = it.data.responseList
                    view!!.findViewById<RecyclerView>(R.id.commonList).show()
                    view!!.findViewById<View>(R.id.commonEmptyMessage).hide()
                    // Both lists are refilled from the same response, so the shown list starts
                    // equal to the full list; a search term already entered is not reapplied until
                    // it changes.
                    adapter.groups.clear()
                    adapter.filteredGroups.clear()
                    adapter.filteredGroups.addAll(groups)
                    adapter.groups.addAll(groups)
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Reports the outcome of a create request; only the exact status "SUCCESS" counts as created,
     * any other status shows the create error, and the list is not reloaded here.
     */
    private val createGroupObserver = Observer<Resource<StatusResponse>> {

        when (it) {
            is Resource.Loading -> {
                isProcessing(it.isLoading)
            }
            is Resource.Failure -> {
                val message = when (it.error) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                showMessage(message)
            }
            is Resource.Success -> {
                if (it.data.status == "SUCCESS") {
                    showMessage(R.string.msg_new_group_created)
                } else {
                    showMessage(R.string.err_create_group)
                }
            }
        }
    }

    /**
     * kind 0 handles a delete result and kind 1 an update result; any other kind does nothing. A
     * delete reloads the groups through the same repository call as onStart.
     */
    private class ResultObserver(private val kind: Int, private val fragment: GroupListFragment) : Observer<ResponseBody> {

        override fun onChanged(body: ResponseBody) {
            when(kind){
                0 -> {
                    fragment.toast("Successfully Deleted")
                    // Runs only while the fragment's lifecycle is active, since it is registered
                    // with observe(this, ...), so context and activity are present.
                    val institutionId = SessionUtils.getInstitutionId(fragment.context!!)
                    if (fragment.activity!!.isNetworkConnected()) {
                        fragment.mViewModel.repository.fetchGroupDetails("$institutionId", fragment.mViewModel.observer)
                    } else {
                        fragment.toast("Please check your internet connection")
                    }
                }
                1 -> {
                    fragment.toast("Successfully Updated")
                }
            }
        }
    }


    /**
     * Created once with the fragment: kind 1 for update results, kind 0 for delete results.
     */
    private val updateObserver:Observer<ResponseBody> = ResultObserver(1, this)
    private val deleteObserver:Observer<ResponseBody> = ResultObserver(0, this)


    /**
     * The layout must contain every view looked up by id here: commonList, commonProgressBar,
     * commonEmptyMessage, lblCommonEmptyMessage, inputSearch, btnCommonAdd and the fab menu views.
     */
    override val layout: Int get() = R.layout.view_common_list

    override val menu: Int get() = 0

    override fun showMessage(message: Int) = toast(message)

    /**
     * Disposes every search subscription gathered from both search inputs.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs on every start, so returning to this screen reloads the groups; offline, only a toast
     * is shown and the current list stays.
     */
    override fun onStart() {
        super.onStart()
        setTitle("Group")
        hideHeaderAppIcon()

        val institutionId = SessionUtils.getInstitutionId(context!!)
        if (activity!!.isNetworkConnected()) {
            // The result is handed to mViewModel.observer; groupsObserver receives it through
            // groupDetailsOutcome.
            mViewModel.repository.fetchGroupDetails("$institutionId", mViewModel.observer)
        } else {
            toast("Please check your internet connection")
        }
    }

    /**
     * Sets up the inline search field, the list and its adapter, and which add controls appear for
     * the "type" argument.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<EditText>(R.id.inputSearch).show()
        view.findViewById<EditText>(R.id.inputSearch).hint = "Search Group..."
        view.findViewById<EditText>(R.id.inputSearch).addTextChangedListener(object : TextWatcher {


            override fun onTextChanged(char: CharSequence?, start: Int, before: Int, count: Int) {

                val searchDisposable = Observable.just(char.toString())
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe { result -> searchTerm = result }

                searchDisposable.addTo(disposables)
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }


        })

        view.findViewById<RecyclerView>(R.id.commonList).apply {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(context)
            // Starts with no groups; groupsObserver fills it after each successful fetch. A row
            // click is passed to the host listener.
            adapter = GroupAdapter(mViewModel, itemClick = { listener?.onGroupClick(it) })
        }

        // The add button is looked up as a plain View so the shared hide() helper is used instead of the FAB's own hide()
        if (!arguments?.getString("type").isNullOrEmpty() && arguments?.getString("type") != "Schedule") {
            view.findViewById<View>(R.id.btnCommonAdd).hide()
            view.findViewById<FloatingActionMenu>(R.id.fabMenuAdd).hide()
        } else if(arguments?.getString("type") == "Schedule"){
            view.findViewById<FloatingActionButton>(R.id.btnCommonAdd).show()
            view.findViewById<FloatingActionButton>(R.id.btnCommonAdd).setOnClickListener {
                createGroupDialog.value.show()
            }
        }else{
            view.findViewById<FloatingActionMenu>(R.id.fabMenuAdd).show()
            view.findViewById<View>(R.id.btnCommonAdd).hide()
        }

        // These click handlers are set in every case, including when the menu is hidden.
        view.findViewById<com.github.clans.fab.FloatingActionButton>(R.id.fabMenuCreateGroup).setOnClickListener {
            createGroupDialog.value.show()
        }

        view.findViewById<com.github.clans.fab.FloatingActionButton>(R.id.fabMenuScheduleBatch).setOnClickListener {
            listener?.onScheduleBatchClick()
        }

    }

    /**
     * Dialog asking for the name of a new group and creating it.
     */
    private val createGroupDialog = lazy {
        // Built on first use, when a context exists, and the same dialog instance is reused on
        // later clicks.
        MaterialDialog(context!!)
            .title(R.string.dialog_title_create_group)
            .input(
                hintRes = R.string.hint_group_name,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                waitForPositiveButton = true
            ) { dialog, text ->

                // input validation for text
                val inputField = dialog.getInputField()
                // With waitForPositiveButton set, this callback runs when the positive button is
                // pressed; an empty name sets the field error and disables the button.
                val inputString = text.isNotEmpty()
                inputField?.setError(if (inputString) null else "Group name cannot be empty")
                dialog.setActionButtonEnabled(WhichButton.POSITIVE, inputString)

                // Create new group
                val institutionId = SessionUtils.getInstitutionId(context!!)
                if (activity!!.isNetworkConnected()) {
                    // Group name and user id are sent as strings; the result goes to
                    // mViewModel.observer like the other repository calls.
                    mViewModel.repository.createGroup("$institutionId", text.toString(), SessionUtils.getUserId(context!!).toString(), mViewModel.observer)
                } else {
                    toast("Please check your internet connection")
                }

                // Only rebinds the rows already in the adapter; the new group is not added to its
                // lists here.
                view!!.findViewById<RecyclerView>(R.id.commonList).adapter?.notifyDataSetChanged()

                dialog.dismiss()

            }
            .positiveButton(R.string.create)
    }

    /**
     * Issues the same create request as the dialog, taking both ids from the dialog's context,
     * without a connectivity check.
     */
    fun createGroup(dialog: MaterialDialog, groupName: String) {
        mViewModel.repository.createGroup(SessionUtils.getInstitutionId(dialog.context).toString(), groupName,
            SessionUtils.getUserId(dialog.context).toString(), mViewModel.observer)
    }

    companion object Factory {
        /**
         * Stores type under "type", the key onViewCreated reads to choose the add controls.
         */
        fun newInstance(type:String): GroupListFragment {
            val fragment = GroupListFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    /**
     * Delegate behind searchTerm that applies each new term to the adapter after it is set.
     */
    private class SearchTermProperty(
        initialValue: String,
        private val fragment: GroupListFragment
    ) : ObservableProperty<String>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // An empty term restores the full list and clears filterText directly, without going
            // through the filter.
            if (newValue.isEmpty()) {
                fragment.adapter.apply {
                    filteredGroups.clear()
                    filteredGroups.addAll(groups)
                    filterText = null
                    notifyDataSetChanged()
                }
            } else if (!fragment.adapter.groups.isEmpty() && !oldValue.equals(newValue, ignoreCase = true)) {
                // android.widget.Filter runs performFiltering on a worker thread and then
                // publishResults on the main thread.
                fragment.adapter.filter.filter(newValue)
            }
        }
    }

    /**
     * List adapter for the groups, filtered by group name.
     */
    @Suppress("UNCHECKED_CAST")
    class GroupAdapter(
        val viewModel: GroupViewModel,
        val groups: ArrayList<StudentGroupSummary> = ArrayList(), val itemClick: (StudentGroupSummary) -> Unit
    ) : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>(), Filterable {

        /**
         * Last term applied by GroupFilter; null means the list is not filtered.
         */
        var filterText: String? = null

        /**
         * The rows actually shown; groups holds the full unfiltered list.
         */
        val filteredGroups = LinkedList<StudentGroupSummary>()

        /**
         * Shown rows start as a copy of the initial groups.
         */
        init {
            filteredGroups.addAll(groups)
        }

        override fun getItemCount(): Int {
            return filteredGroups.size
        }

        /**
         * Fills one row from filteredGroups, so positions refer to the filtered list, not to
         * groups.
         */
        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val group = filteredGroups[position]

            holder.itemView.apply {
                lblGroupName.text = group.groupDescription
                edit.show()
                delete.show()
                lblTotalMembers.show()
                // E.g. a group with totalStudent 12 shows "Students: 12".
                lblTotalMembers.text = "Students: ".plus(group.totalStudent.toString())
            }

            // New listener objects are attached on each bind, so a recycled row acts on the group
            // it is bound to now.
            holder.itemView.delete.setOnClickListener(DeleteGroupClickListener(holder, viewModel, group))
            holder.itemView.edit.setOnClickListener(EditGroupNameClickListener(holder, group, viewModel))
            holder.itemView.setOnClickListener(ActionClickListener(holder, group))

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(parent.inflate(R.layout.item_student_group), itemClick)
        }

        /**
         * Each call returns a new GroupFilter over this adapter.
         */
        override fun getFilter(): Filter {
            return GroupFilter(this)
        }

        private class GroupFilter(private val adapter: GroupAdapter) : Filter() {
            override fun performFiltering(
                constraint: CharSequence?
            ): FilterResults {
                val results = FilterResults()
                // A null or empty constraint becomes null, which selects the unfiltered branch
                // below.
                val filterText = if (constraint?.isEmpty() != false) null else constraint.toString()
                adapter.filterText = filterText

                if (adapter.filterText.isNullOrEmpty()) {
                    // Passes the groups list itself, not a copy; publishResults copies its items
                    // into filteredGroups.
                    results.values = adapter.groups
                    results.count = adapter.groups.size
                } else {
                    val filteredBatch = ArrayList<StudentGroupSummary>()
                    adapter.groups.forEach { group ->
                        if (group.groupDescription.isNotEmpty() && group.groupDescription.toLowerCase().contains(adapter.filterText!!.toLowerCase())) {
                            filteredBatch.add(group)
                        }
                    }
                    results.values = filteredBatch
                    results.count = filteredBatch.size
                }

                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                adapter.filteredGroups.clear()
                // Both branches of performFiltering put an ArrayList in values, which this cast
                // relies on.
                adapter.filteredGroups.addAll(results?.values as ArrayList<StudentGroupSummary>)
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Holds the row view and the click callback given by the adapter.
         */
        class GroupViewHolder(view: View, val itemClick: (StudentGroupSummary) -> Unit) : RecyclerView.ViewHolder(view)

    }
}
