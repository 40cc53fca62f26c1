/*
 * Shows the students of one group in a searchable list, lets the user open a picker over the
 * students available to the group, and sends a delete request for the students checked in the
 * list. onStart reads the group from the arguments and asks the activity-scoped view model for the
 * available students and for the group's students. Observers registered in onActivityCreated take
 * those results, fill the fragment's lists and pass them to StudentAdapter. Text typed in the
 * search box is copied into searchTerm, whose observable setter either restores the full list or
 * runs StudentFilter. A successful command or any save response reloads the group's students, so
 * the list is refreshed after each change.
 */
package app.groupstudent.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment3
import app.util.hide
import app.util.inflate
import app.util.show
import app.common.data.Resource
import app.util.showSnackbar as showSnackbarNotification
import app.util.toast as showToast
import app.filter.SearchFilter.Companion as FilterOptions
import app.filter.SearchFilter
import app.group.model.StudentGroup
import app.group.model.response.GroupStudent
import app.group.model.response.GroupStudentResponse
import app.profile.ProfileData
import app.profile.SessionUtils
import app.student.common.CourseRepository
import app.student.model.SelectableStudent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import okhttp3.ResponseBody

/**
 * Each lookup of the adapter property goes through the view, so every member that touches it can
 * only be called between onViewCreated and onDestroyView.
 */
class GroupStudentFragment : BaseFragment3<StudentViewModel>() {
    /**
     * Set from the arguments in onStart, or from saved state in onCreateView. While it is null,
     * onStart starts no loads and leaves the title as it is.
     */
    internal var group: StudentGroup? = null
    /**
     * String form of group.groupId. It stays empty until onCreateView or onStart runs, and it is
     * reused for reloads and in every delete payload.
     */
    private var groupId: String = ""
    private var groupTitle: String = ""

    /**
     * An empty term copies adapter.groups straight into filteredGroups and clears filterText,
     * without running the Filter. A non-empty term filters only when the adapter holds students
     * and the text differs from the old value ignoring case, so going from "ann" to "ANN" does not
     * filter again.
     */
    private var searchTerm: String by Delegates.observable("") { _, old, new ->
        if (new.isEmpty()) {
            adapter.filteredGroups.clear()
            adapter.filteredGroups.addAll(adapter.groups)
            adapter.filterText = null
            adapter.notifyDataSetChanged()
        } else {
            if (adapter.groups.isNotEmpty() && !old.equals(new, true)) {
                adapter.filter.filter(new)
            }
        }
    }

    /**
     * Called for an empty list and for any response that is not a success. It calls show() on the
     * empty-message view, calls hide() on the list and sets the empty-list text.
     */
    internal fun showEmptyState() {
        requireView().findViewById<View>(R.id.commonEmptyMessage).show()
        requireView().findViewById<RecyclerView>(R.id.commonList).hide()
        requireView().findViewById<TextView>(R.id.lblCommonEmptyMessage).setText(R.string.msg_empty_student_list)
    }

    internal var allStudents = ArrayList<GroupStudent>()

    /**
     * A null response, or a status other than "success", shows the empty state. A success with
     * students fills checkedStudents, visibleStudents and the adapter with the same GroupStudent
     * objects.
     */
    private val groupObserver = Observer<GroupStudentResponse> { result ->
        if (result?.meta?.status == "success") {
            if (result?.students?.isEmpty()!!) {
                showEmptyState()
            } else {
                requireView().findViewById<View>(R.id.commonEmptyMessage).hide()
                requireView().findViewById<RecyclerView>(R.id.commonList).show()
                checkedStudents.clear()
                checkedStudents.addAll(result!!.students)
                // This is an alias of checkedStudents, not a copy. The adapter copies the elements
                // into its own lists, but checkbox changes set checked on the same objects the
                // delete button later reads.
                val studentItems = checkedStudents
                requireView().findViewById<RecyclerView>(R.id.commonList).show()
                requireView().findViewById<View>(R.id.commonEmptyMessage).hide()
                // visibleStudents keeps the last received list. The Apply button of the toolbar
                // filter dialog shows this list again.
                visibleStudents.clear()
                visibleStudents.addAll(studentItems)
                adapter.updateStudents(studentItems)
            }
        } else {
            showEmptyState()
        }
    }
    internal var filteredStudents = ArrayList<GroupStudent>()
    internal var checkedStudents = ArrayList<GroupStudent>()

    /**
     * Loading toggles the progress view, Failure shows a snackbar with a fixed server-error
     * string, and Success reloads the current group so the list reflects the change.
     */
    private val commandObserver = Observer<Resource<ResponseBody>> { result ->
        when (result) {
            is Resource.Loading -> {
                isProcessing(result.isLoading)
            }
            is Resource.Failure -> {
                showMessage(R.string.err_server_response)
            }
            is Resource.Success -> {
                mViewModel.loadGroupStudents(groupId)
            }
        }
    }

    /**
     * The list is cleared before the status check, so a failed or null response leaves allStudents
     * empty. allStudents is what the add button passes to the picker dialog.
     */
    private val selectionObserver = Observer<GroupStudentResponse> { result ->
        allStudents.clear()
        if (result?.meta?.status == "success") {
            allStudents.addAll(result!!.students)
        }
    }

    internal var selectedGroupId: String? = null
    internal var selectedGroupTitle: String? = null


    /**
     * Any save response reloads the group's students, whatever its body holds.
     */
    private val refreshObserver = Observer<ResponseBody> { mViewModel.loadGroupStudents(groupId) }

    private val updateObserver = Observer<ProfileData> {
        showToast("Updated Successfully")
    }

    /**
     * Holds the subscriptions created for each change in the search field.
     */
    private val disposables = CompositeDisposable()

    private val handler = Handler()

    /**
     * Created the first time it is read, which happens when onViewCreated builds the
     * StudentAdapter. It needs an attached activity at that moment.
     */
    private val profileManager by lazy { SessionUtils(activity!!) }

    companion object {
        /**
         * Stores the group under the same key that onStart reads back and that onSaveInstanceState
         * writes.
         */
        fun newInstance(group: StudentGroup): GroupStudentFragment {
            val fragment = GroupStudentFragment()
            val args = Bundle()
            args.putParcelable("bundle_key_group", group)
            fragment.arguments = args
            return fragment
        }
    }

    internal var visibleStudents = ArrayList<GroupStudent>()
    internal val selectedStudents get() = adapter
    internal val availableList get() = allStudents
    /**
     * Case-insensitive substring match on the name, so the term "an" keeps "Joanne" and "ANNA".
     */
    internal fun filterByLookupTerm(term: String, students: List<GroupStudent>) = students.filter { it.name.contains(term, true) }
    private var items = ArrayList<GroupStudent>()
    /**
     * Rebuilt from scratch each time the picker dialog opens, with one SelectableStudent per
     * available student.
     */
    internal var dialogItems: ArrayList<SelectableStudent>? = ArrayList()
    internal val tempStudents = ArrayList<GroupStudent>()
    internal var dialogAdapter: CourseRepository? = null

    /**
     * The cast throws if the list has no StudentAdapter or the view is gone. It is valid once
     * onViewCreated has run.
     */
    val adapter: StudentAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.commonList).adapter as StudentAdapter

    /**
     * A view that is shown when commands are being
     * processed in the background
     */
    override fun isProcessing(p: Boolean) {
        if (p)
            requireView().findViewById<View>(R.id.commonProgressBar).show()
        else
            requireView().findViewById<View>(R.id.commonProgressBar).hide()
    }

    /**
     * The snackbar is anchored on the list view.
     */
    override fun showMessage(stringId: Int) {
        requireView().findViewById<RecyclerView>(R.id.commonList).showSnackbarNotification(stringId)
    }

    override fun getLayout() = R.layout.view_common_list

    override fun getMenu() = R.menu.menu_attendancefilter

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * groupObserver is bound to the fragment, not to its view. Removing it before observing again
     * keeps it registered once when this runs for a recreated view. The other four observers use
     * viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val groupData = mViewModel.groupStudents
        groupData.removeObserver(groupObserver)
        groupData.observe(this, groupObserver)

        // These observers are tied to the fragment's view lifecycle, so they are removed when the
        // view is destroyed.
        mViewModel.commandStatus.observe(viewLifecycleOwner, commandObserver)
        mViewModel.profileUpdate.observe(viewLifecycleOwner, updateObserver)
        mViewModel.availableStudents.observe(viewLifecycleOwner, selectionObserver)
        mViewModel.saveResponse.observe(viewLifecycleOwner, refreshObserver)
    }

    /**
     * The view model is scoped to the activity, so its data and requests are shared with other
     * fragments of that activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            mViewModel = ViewModelProviders.of(it)[StudentViewModel::class.java]
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.action_search)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Restores the group before the view exists so groupId is ready early. onStart later
        // overwrites it from the arguments when they hold a group.
        if (savedInstanceState != null) {
            group = savedInstanceState.getParcelable("bundle_key_group")
        }

        group?.let {
            groupId = it.groupId.toString()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the filter action is handled here; every other item goes to the base class.
        if (item.itemId == R.id.action_filter) {
            setupFilterDialog()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Writes under the key that onCreateView reads when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("bundle_key_group", group)
    }

    /**
     * Runs on every start, so both loads repeat each time the fragment comes back into view. When
     * the arguments are present, they win over the restored saved state.
     */
    override fun onStart() {
        super.onStart()

        // restore custom arguments
        arguments?.let {
            group = it.getParcelable("bundle_key_group")
        }
        group?.let {
            // The available students are requested for this group together with the institution id
            // stored in the session.
            mViewModel.loadAvailableStudents(it.groupId.toString(), SessionUtils.getInstitutionId(context!!).toString())

            mViewModel.loadGroupStudents(it.groupId.toString())
            groupId = it.groupId.toString()
            groupTitle = it.groupDescription.toString()
            setTitle(groupTitle)

        }
    }

    /**
     * Fills the board spinner from FilterOptions.getBoards(). Picking a board rebinds the class
     * spinner with that board's classes. Apply passes visibleStudents to showStudents, so the main
     * list shows the last group response again.
     */
    internal fun setupFilterDialog() {
        MaterialDialog(activity!!).show {
            title(R.string.action_attendancefilter)
            customView(R.layout.dialog_brasaren_content_filter_view)

            val root = getCustomView()
            var board = FilterOptions.getBoards()
            var clazz = ArrayList<SearchFilter>()
            val boardSpinner = root!!.findViewById<Spinner>(R.id.spinner_board)
            val classSpinner = root.findViewById<Spinner>(R.id.spinner_class)
            boardSpinner.adapter = ArrayAdapter<SearchFilter>(activity!!, android.R.layout.simple_spinner_dropdown_item, board)
            boardSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    // NA
                }

                override fun onItemSelected(parentAdapter: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                    // clazz is replaced on every board selection. The class spinner therefore
                    // always lists the classes of the currently selected board.
                    clazz = board[position].classes
                    bindClassSpinner(clazz, classSpinner)
                }
            }
            positiveButton(R.string.action_apply) {
                showStudents(visibleStudents)
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Same dialog as the version above, opened from the picker dialog. Apply only asks the
     * picker's RecyclerView adapter to redraw.
     */
    internal fun setupFilterDialog(list: RecyclerView) {
        MaterialDialog(activity!!).show {
            title(R.string.action_attendancefilter)
            customView(R.layout.dialog_brasaren_content_filter_view)

            val root = getCustomView()
            var board = FilterOptions.getBoards()
            var clazz = ArrayList<SearchFilter>()
            val boardSpinner = root!!.findViewById<Spinner>(R.id.spinner_board)
            val classSpinner = root.findViewById<Spinner>(R.id.spinner_class)
            boardSpinner.adapter = ArrayAdapter<SearchFilter>(activity!!, android.R.layout.simple_spinner_dropdown_item, board)
            boardSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    // NA
                }

                override fun onItemSelected(parentAdapter: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                    clazz = board[position].classes
                    bindClassSpinner(clazz, classSpinner)
                }
            }
            positiveButton(R.string.action_apply) {
                list.adapter?.notifyDataSetChanged()
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Does nothing when no spinner is passed. Otherwise the class list becomes the spinner's items
     * and selections are accepted without further effect.
     */
    private fun bindClassSpinner(item: ArrayList<SearchFilter>, classSpinner: Spinner?) {
        if (classSpinner != null) {
            classSpinner.adapter = ArrayAdapter<SearchFilter>(activity!!, android.R.layout.simple_spinner_dropdown_item, item)
            classSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    // NA
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }
            }
        }
    }

    internal fun bindSpinner(items: ArrayList<String>, spinner: Spinner) {
        spinner.adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_dropdown_item, items)
        spinner.onItemSelectedListener = SpinnerItemListener(this, items)
    }

    /**
     * Replaces the adapter's full and displayed lists with students and makes the list visible
     * over the empty message.
     */
    internal fun showStudents(students: List<GroupStudent>) {
        requireView().findViewById<RecyclerView>(R.id.commonList).show()
        requireView().findViewById<View>(R.id.commonEmptyMessage).hide()
        adapter.updateStudents(students)
    }

    /**
     * Opens a dialog sized to 99% of the screen's width and height that does not close when the
     * user touches outside it. It lists one SelectableStudent per student, wrapped in a
     * CourseRepository. That CourseRepository is also stored as adapter.picker, so
     * StudentAdapter.selectedItems reads its selection.
     */
    private fun setupStudentDialog(activity: FragmentActivity, students: List<GroupStudent>) {
        val dialog = Dialog(activity)
        val width =
                (resources.displayMetrics.widthPixels * 0.99).toInt()
        val height =
                (resources.displayMetrics.heightPixels * 0.99).toInt()
        dialog.setContentView(R.layout.activity_alladdstudent)
        dialog.window?.setLayout(width, height)
        dialog.setCanceledOnTouchOutside(false)

        // set the custom dialog components - text, list and button
        val btn_ok = dialog.findViewById<View>(R.id.btnOk) as MaterialButton
        val inputSearch = dialog.findViewById<View>(R.id.inputSearch) as EditText
        val list = dialog.findViewById<View>(R.id.course_list) as RecyclerView

        val t = dialog.findViewById<View>(R.id.filter) as TextView
        dialogItems?.clear()
        for (student in students) {
            val item = SelectableStudent()
            item.name = student.name
            // The position is the list size before the add, so the first student gets 0 and the
            // third gets 2, matching its index in dialogItems.
            item.position = dialogItems!!.size
            item.description = "Board: " + student.board + ", Class: " + student.clazz
            dialogItems?.add(item)
        }
        // The filter text opens the list-based filter dialog, whose Apply redraws this dialog's
        // list.
        t.setOnClickListener {
            setupFilterDialog(list)
        }
        btn_ok.text = "Select Students"
        btn_ok.setOnClickListener(AddStudentsClickListener(this, dialog))
        dialogAdapter = CourseRepository(activity, dialogItems)
        adapter.picker = dialogAdapter
        list.adapter = dialogAdapter
        list.layoutManager = LinearLayoutManager(activity)
        inputSearch.hint = "Search Students..."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        dialog.show()
    }
    /**
     * Wires the search box, builds the StudentAdapter and sets up the add and delete buttons. The
     * adapter property only works after this runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.inputSearch).show()

        requireView().findViewById<EditText>(R.id.inputSearch).hint = "Search Student..."
        // Handle change in search field
        requireView().findViewById<EditText>(R.id.inputSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each text change creates its own single-value Observable that sets searchTerm. The
            // subscription is kept in disposables.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Update the search term from the typed text
                Observable.just(s.toString())
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe {
                        searchTerm = it
                    }
                    .let {
                        disposables.add(it)
                    }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        // The adapter is created here with the activity-scoped view model and the session manager.
        // After this, the adapter getter succeeds.
        with(requireView().findViewById<RecyclerView>(R.id.commonList)) {
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(this@GroupStudentFragment.context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(this@GroupStudentFragment.context)
            adapter = StudentAdapter(mViewModel, profileManager)
            requireView().findViewById<FloatingActionButton>(R.id.btnCommonAdd).show()
            requireView().findViewById<FloatingActionButton>(R.id.btnCommonDelete).show()
        }

        // The picker is built from allStudents as last set by selectionObserver. If that response
        // has not arrived yet, the list is empty.
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonAdd).setOnClickListener {
            setupStudentDialog(activity!!, allStudents)
        }
        // Builds one JSON object per checked student in checkedStudents, each carrying the group,
        // the student, the user id as teacher and last updater, and a UTC timestamp. When no
        // student is checked, no request is sent.
        requireView().findViewById<FloatingActionButton>(R.id.btnCommonDelete).setOnClickListener {
            adapter?.also { adapter ->
                val array = JsonArray()
                checkedStudents.forEach { item ->
                    val json = JsonObject()
                    if (item.checked) {
                        json.addProperty("groupID", groupId)
                        json.addProperty("lASTUPDATEID", SessionUtils.getUserId(context!!))
                        // Date and time are formatted from the same Date instance, so both parts
                        // agree. The result has the form yyyy-MM-ddTHH:mm:ss.000+0000 in UTC, with
                        // milliseconds always zero.
                        val currentTimestamp = java.util.Date()
                        val dateFormatter = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
                        val timeFormatter = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
                        val datePortion = dateFormatter.format(currentTimestamp)
                        val timePortion = timeFormatter.format(currentTimestamp)
                        json.addProperty("lASTUPDATETIMESTAMP", "$datePortion" + "T" + timePortion + ".000+0000")
                        json.addProperty("studentId", item.studentId)
                        json.addProperty("teacherId", SessionUtils.getUserId(context!!))

                        array.add(json)
                    }
                }
                if (array.size() > 0) {
                    mViewModel.repository.deleteGroupStudents(groupId, array, mViewModel.disposables)
                }
            }
        }
    }

    /**
     * groups holds the full list and filteredGroups holds what is displayed. Filtering reads
     * groups and rewrites filteredGroups, and every row position indexes filteredGroups.
     */
    class StudentAdapter(private val viewModel: StudentViewModel, private val profileManager: SessionUtils, var groups: ArrayList<GroupStudent> = ArrayList()) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>(), Filterable {

        val filteredGroups: LinkedList<GroupStudent> = LinkedList()

        var filterText: String? = null
        var picker: CourseRepository? = null
        /**
         * This is null until the picker dialog has been opened once and has set picker.
         */
        val selectedItems get() = picker?.selected
        /**
         * The setter replaces only the displayed list. It leaves groups as it is and does not
         * notify the RecyclerView.
         */
        var items: List<GroupStudent>
            get() = filteredGroups
            set(value) { filteredGroups.clear(); filteredGroups.addAll(value) }

        init {
            filteredGroups.addAll(groups)
        }

        /**
         * Both lists are cleared before copying, so passing groups itself as data would leave both
         * empty. filterText is kept but not reapplied, so the full list shows even when a search
         * term is present.
         */
        fun updateStudents(data: List<GroupStudent>) {
            groups.clear()
            filteredGroups.clear()
            filteredGroups.addAll(data)
            groups.addAll(data)
            notifyDataSetChanged()
        }

        override fun getFilter() = StudentFilter()
        override fun getItemCount() = filteredGroups.size

        /**
         * The checkbox text combines the name, board and class, and the separate board view is
         * hidden. The check listener is replaced before isChecked is set. Otherwise a recycled
         * row's old listener would write the new state into the previous student's checked flag.
         */
        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student = filteredGroups[position]

            with(holder.itemView) {
                // Set the values for the list item
                findViewById<TextView>(R.id.board).hide()
                findViewById<CheckBox>(R.id.lblStudentName).text = student.name + "\n" + "Board: " + student.board + ", " + "Class: " + student.clazz
                findViewById<ImageView>(R.id.edit).hide()
                // The edit icon is hidden, but it still gets a listener bound to this holder and
                // student.
                findViewById<ImageView>(R.id.edit).setOnClickListener(EditStudentNameClickListener(holder, profileManager, student, viewModel))
                findViewById<CheckBox>(R.id.lblStudentName).setOnCheckedChangeListener { buttonView, isChecked ->
                    student.checked = isChecked
                }
                findViewById<CheckBox>(R.id.lblStudentName).isChecked = student.checked

            }
        }

        /**
         * Every row uses the same layout, whatever viewType is.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {

            val layoutRes = R.layout.item_group_student

            val view = parent.inflate(layoutRes)
            return StudentViewHolder(view)
        }

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * A [Filter] that keeps the students whose name contains
         * the search text, ignoring case.
         */
        inner class StudentFilter : Filter() {
            @Suppress("UNCHECKED_CAST")

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null or empty result clears the displayed list, so a search with no matches
                // shows no rows.
                val data = results?.values as ArrayList<GroupStudent>?

                filteredGroups.clear()

                if (!data.isNullOrEmpty()) {
                    filteredGroups.addAll(data)
                }

                notifyDataSetChanged()
            }

            /**
             * Stores the constraint as the adapter's filterText. A blank constraint returns groups
             * itself, and publishResults copies it into filteredGroups. Otherwise the filter keeps
             * students whose lower-cased name contains the lower-cased text, so "jo" keeps
             * "Joanna". Null or empty names are skipped.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                this@StudentAdapter.filterText = if (!constraint.isNullOrEmpty()) constraint.toString() else null
                val filterText = this@StudentAdapter.filterText

                if (filterText == null || filterText.isEmpty()) {
                    results.values = groups
                    results.count = groups.size
                } else {
                    val result = ArrayList<GroupStudent>()

                    groups.forEach { student ->
                        val name = student.name
                        if (!name.isNullOrEmpty()) {
                            val l = name.toLowerCase()
                            val s = filterText.toLowerCase()

                            if (l.contains(s)) {
                                result.add(student)
                            }
                        }
                    }
                    results.values = result
                    results.count = result.size
                }

                return results
            }
        }
    }
}
