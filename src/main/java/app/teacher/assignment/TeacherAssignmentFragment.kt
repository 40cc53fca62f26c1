/*
 * Shows a teacher's assignments in a searchable list, loaded for one of three scopes: all of the
 * teacher's assignments, one group, or one student. onStart loads the group and student lookups
 * and then calls onRefresh, which asks the view model for assignments for the current
 * teacherFilterType. While that type is 0, onRefresh opens the filter dialog instead. Assignment
 * results arrive through assignmentsObserver, which fills both lists of AssignmentAdapter. Typing
 * in inputSearch sets searchTerm, whose delegate either restores the full list or runs the
 * adapter's title filter. The adapter renders each AssignmentDetail, including its date and its
 * review and submission counts.
 */
package app.teacher.assignment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Filter
import android.widget.Filterable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assignment.AssignmentViewModel
import app.assignment.model.AssignmentResponse
import app.assignment.model.AssignmentDetail
import app.common.data.Resource
import app.core.base.BaseViewModelFragment
import app.school.data.Student
import app.school.data.Detail
import app.session.getTeacherId
import io.reactivex.rxkotlin.addTo
import app.util.hide
import app.util.inflate
import app.util.isOnline as isInternetAvailable
import app.util.showSnackbar as sendSnackBarMessage
import app.util.toast as sendToast
import app.util.setDrawableEnd as setDrawableCompoundEnd
import app.util.show
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import unnamed.FilterListAction
import com.brasaren.language.R
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity
import com.brasaren.language.ui.newassignement.detail.AssignmentDetailActivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_teacher_assignment.*
import kotlinx.android.synthetic.main.item_teacher_assignment.view.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * The host activity must implement OnCallbackListener, or onAttach throws. The fragment is also
 * the swipe-refresh listener, so a pull-to-refresh re-runs the load for the current filter type.
 */
class TeacherAssignmentFragment : BaseViewModelFragment<AssignmentViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {


    // Updates the adapter's shown list whenever the search term changes
    class SearchTermProperty(val initialValue: String, val owner: TeacherAssignmentFragment) :
        ObservableProperty<String>(initialValue) {
        /**
         * Runs after every assignment to searchTerm, so it sees both the old and the new term.
         */
        override fun afterChange(
            property: KProperty<*>,
            oldValue: String,
            newValue: String
        ) {
            // An empty term copies the full list back into filteredAssignments directly and skips
            // the Filter.
            if (newValue.isEmpty()) {
                owner.adapter.apply {
                    filteredAssignments.clear()
                    filteredAssignments.addAll(assignments)
                    searchQuery = null
                    notifyDataSetChanged()
                }

            } else if (owner.adapter.assignments.isNotEmpty() && !oldValue.equals(
                    newValue,
                    ignoreCase = true
                )
            ) {
                // The filter runs only when there are assignments and the term differs other than
                // by case. For example, changing "Math" to "math" does not filter again.
                owner.adapter.filter.filter(newValue)

            }

        }
    }

    @JvmField var teacherFilterType = 0
    @JvmField var selectedGroupId = 0
    @JvmField var selectedStudentId = 0
    /**
     * Delegated to SearchTermProperty, so each write refreshes the adapter; see afterChange.
     */
    private var searchTerm by SearchTermProperty("", this)

    interface OnCallbackListener {

    }

    /**
     * Holds the host context only between onAttach and onDetach.
     */
    private var callBackListener: OnCallbackListener? = null


    /**
     * Owns the search-text subscriptions created in onTextChanged; onDestroy disposes them all.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only a response whose status is exactly "success" and whose list is non-empty shows the
     * list. A null response, any other status or an empty list shows the same error message and
     * icon.
     */
    private val assignmentsObserver =
        Observer<AssignmentResponse> {
            if (it?.status?.status == "success") {
                // Because this checks the list for null and empty first, the !! below cannot fail.
                if (it.responseList.isNullOrEmpty().not()) {
                    teacherAssignmentMessage.hide()
                    teacherAssignmentList.show()
                    onFetchSuccess(
                        it.responseList!!
                    )
                } else {
                    showStatusMessage(
                        R.string.err_assignment, R.drawable.ic_assessment_white_24dp
                    )
                }
            } else {
                showStatusMessage(
                    R.string.err_assignment, R.drawable.ic_assessment_white_24dp
                )
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated, which reads mViewModel.
        baseViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.incompleteAssignmentOutcomeData.apply {
            // Removing before observing keeps a single registration of this observer if
            // onActivityCreated runs more than once.
            removeObserver(assignmentsObserver)
            observe(this@TeacherAssignmentFragment, assignmentsObserver)
        }

        // These two observers are tied to this fragment's lifecycle, so they receive updates only
        // while it is started.
        mViewModel.getInstituteGroupsOutcome2().observe(this, instituteGroupObserver)
        mViewModel.getInstituteStudentOutcome2().observe(this, instituteStudentObserver)
    }


    /**
     * Fails fast at attach time when the host context does not implement OnCallbackListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCallbackListener) {
            callBackListener = context
        } else {
            throw RuntimeException("$context must implement OncallBackListener")
        }
    }


    /**
     * Disposing before super stops pending search subscriptions from writing searchTerm after the
     * fragment is gone.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }


    override fun onDetach() {
        super.onDetach()
        callBackListener = null
    }

    /**
     * Returns true for the filter action to mark the item as handled; any other item goes to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.action_filter -> {
                showFilterDialog()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)

            }
        }
    }

    /**
     * When offline, only a snackbar is shown and no request is made. The teacher id comes from the
     * activity, and the group and student ids are sent as strings.
     */
    override fun onRefresh() {
        if (context!!.isInternetAvailable()) {
            when (teacherFilterType) {
                1 -> {
                    mViewModel.getAssignmentAll(activity!!.getTeacherId().toString())
                }
                2 -> {
                    mViewModel.getAssigmentByGroupId(selectedGroupId.toString())
                }

                3 -> {
                    mViewModel.getStudentAssignment(selectedStudentId.toString())
                }
                else -> {
                    // Reached on first display, because teacherFilterType starts at 0, so the user
                    // must pick a scope before anything loads.
                    showFilterDialog()
                }
            }

        } else sendSnackBarMessage(R.string.err_no_internet)
    }

    override fun onStart() {
        super.onStart()
        this.setTitle("Assignments")
        // Group and student lookups are fetched before onRefresh, since the Group and Student
        // dialog choices need them. When offline, onRefresh still runs and shows its own snackbar.
        if (activity?.isInternetAvailable()!!) {
            mViewModel.fetchInstituteStudents(context!!.getTeacherId().toString())
            mViewModel.fetchInstituteGroups(context!!.getTeacherId().toString())
        } else sendSnackBarMessage(R.string.err_no_internet)
        onRefresh()
    }

    /**
     * Keeps the swipe-refresh spinner in step with the view model's loading state.
     */
    override fun isProcessing(processing: Boolean) {
        commonSwipeRefresh.isRefreshing = processing
    }

    override fun showMessage(stringRes: Int) {
        sendSnackBarMessage(stringRes)
    }

    override fun getLayout(): Int = R.layout.fragment_teacher_assignment

    override fun getMenu(): Int {
        return R.menu.menu_attendancefilter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.setOnRefreshListener(this)

        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each text change creates its own one-item stream that writes the text into
                // searchTerm. The subscription is added to disposables so onDestroy can cancel it.
                Observable.just(s.toString())
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe { searchTerm = it }
                    .addTo(disposables)
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // The adapter must be installed here before the adapter property below is read, because
        // that property casts whatever adapter the list holds.
        teacherAssignmentList?.apply {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
            layoutManager = LinearLayoutManager(context)
            // Tapping a row opens AssignmentDetailActivity with the whole AssignmentDetail passed
            // as an extra under the string key below.
            adapter = AssignmentAdapter { assignment ->
                context?.let {
                    it.startActivity(
                        it.intentFor<AssignmentDetailActivity>(
                            "com.brasaren.language.ui.newassignement.data.model.teacher.ResponseList" to assignment
                        )
                    )
                }
            }

        }
        // The floating button opens TeacherContentActivity with no extras.
        commonHorizontalFab.setOnClickListener {
            context?.startActivity<TeacherContentActivity>()
        }
    }


    /**
     * Replaces both lists with the new data, so any search already in effect is dropped until
     * searchTerm changes again.
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun onFetchSuccess(assignmentData: MutableList<AssignmentDetail>) {
        adapter.apply {
            assignments.clear()
            filteredAssignments.clear()
            filteredAssignments.addAll(assignmentData)
            assignments.addAll(assignmentData)
            notifyDataSetChanged()
        }
    }

    /**
     * Re-reads and casts the list's adapter on every access. It is only usable after onViewCreated
     * has set an AssignmentAdapter.
     */
    private val adapter: AssignmentAdapter
        get() = (teacherAssignmentList.adapter as AssignmentAdapter)

    /**
     * Swaps the list for a single message view, with the icon drawn at the text's end.
     */
    private fun showStatusMessage(@StringRes messageStringRes: Int, @DrawableRes iconRes: Int) {
        teacherAssignmentList.hide()
        teacherAssignmentMessage.show()
        teacherAssignmentMessage.setText(messageStringRes)
        teacherAssignmentMessage.setDrawableCompoundEnd(iconRes)
    }


    /**
     * assignments holds the full data set, and filteredAssignments holds what is shown. The row
     * count and binding use only filteredAssignments.
     */
    class AssignmentAdapter(
        val assignments: ArrayList<AssignmentDetail> = arrayListOf(),
        private val itemClick: (AssignmentDetail) -> Unit
    ) :

        RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
        /**
         * The last non-empty query seen by the filter, or null. SearchTermProperty resets it to
         * null when the term is cleared.
         */
        var searchQuery: String? = null
        /**
         * Starts as a copy of assignments. After that it changes only through publishResults or
         * the fragment's direct refills.
         */
        val filteredAssignments = LinkedList<AssignmentDetail>().apply { addAll(assignments) }

        inner class AssignmentFilter : Filter() {
            /**
             * An empty or null query yields the full list. Otherwise it keeps the assignments
             * whose title contains the query, ignoring case; for example, "quiz" keeps a title
             * "Weekly Quiz". A null title never matches.
             */
            override fun performFiltering(incomingQuery: CharSequence?): FilterResults {
                return FilterResults().apply {
                    searchQuery = if (incomingQuery?.isEmpty() == false) {
                        incomingQuery.toString()
                    } else {
                        null
                    }
                    if (searchQuery.isNullOrEmpty()) {
                        values = assignments
                        count =
                            (values as MutableList<AssignmentDetail>).size
                    } else {
                        // Entries are not matched against the query, so the result stays empty
                        values =
                            ArrayList<AssignmentDetail>().apply {
                                // Scans the full list, not the current filtered list, so each
                                // query starts from all assignments.
                                for (assignment in assignments) {
                                    if (assignment.title?.contains(searchQuery!!, true) == true) add(assignment)
                                }
                            }
                        count =
                            (values as MutableList<AssignmentDetail>).size
                    }
                }
            }

            /**
             * Replaces the shown rows with the filter result and redraws them. A null result makes
             * it throw a NullPointerException after the list has already been cleared.
             */
            override fun publishResults(
                incomingQuery: CharSequence?,
                filterResult: FilterResults?
            ) {
                filteredAssignments.apply {
                    clear()
                    filterResult?.values?.run {
                        addAll(this as ArrayList<AssignmentDetail>)
                    }
                        ?: throw NullPointerException()
                    notifyDataSetChanged()
                }
            }
        }


        override fun getFilter(): Filter = AssignmentFilter()

        /**
         * Counts only the filtered rows, so a search that matches nothing gives an empty list.
         */
        override fun getItemCount(): Int = filteredAssignments.size


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            AssignmentViewHolder(parent.inflate(R.layout.item_teacher_assignment), itemClick)


        @SuppressLint("CheckResult")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AssignmentViewHolder).run {
                // An empty title shows "No Title". A null title falls through and leaves the text
                // blank.
                filteredAssignments[position].let { assignment ->
                    itemView.teacherAssignmentTitle.text =
                        if (assignment.title?.isEmpty() == true) "No Title" else assignment.title
                    if (assignment.uploadFiles.isEmpty()) {
                        holder.itemView.teacherAssignmentContentType.text =
                            "No Attachment"
                    } else {
                        holder.itemView.teacherAssignmentContentType.text =
                            "Attachment"
                    }
                    // Only the part of lastUpdateTS before the first "T" is parsed, as yyyy-MM-dd.
                    // It is shown as the day, the short month name and the year, in the form "dd
                    // MMM yyyy". A string that does not start with that pattern makes parse throw.
                    val formatter = SimpleDateFormat("yyyy-MM-dd")
                    val date: Date? = formatter.parse(assignment.lastUpdateTS.split("T")[0])
                    val day = DateFormat.format("dd", date) as String
                    val monthName = DateFormat.format("MMM", date) as String
                    val year = DateFormat.format("yyyy", date) as String
                    holder.itemView.teacherAssignmentDate.text =
                        "$day $monthName $year"

                    holder.itemView.setOnClickListener(
                        AssignmentClickListener(
                            holder,
                            assignment
                        )
                    )



                    // The review line appears only when reviewAssignment is non-empty. If
                    // assignStudents is also set, it shows both values. Otherwise it shows "Review
                    // Answer", marked with a cross when the value is "0" and with a check for any
                    // other value.
                    if (!assignment.reviewAssignment.isNullOrEmpty()) {
                        holder.itemView.assignStudents.show()
                        if (!assignment.assignStudents.isNullOrEmpty()) {
                            holder.itemView.assignStudents.text =
                                "Assign Students: "
                                    .plus(assignment.assignStudents)
                                    .plus("\n")
                                    .plus("Review Answers: ")
                                    .plus(assignment.reviewAssignment)

                        } else {
                            if (assignment.reviewAssignment == "0") {
                                holder.itemView.assignStudents.text = "Review Answer"
                                holder.itemView.assignStudents.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_highlight_off_black_24dp,
                                    0,
                                    0,
                                    0
                                );
                            } else {
                                holder.itemView.assignStudents.text = "Review Answer"
                                holder.itemView.assignStudents.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_check_circle_green_24dp,
                                    0,
                                    0,
                                    0
                                );
                            }


                        }
                    } else {
                        holder.itemView.assignStudents.hide()
                    }

                    // The submission line appears only when incompleteAssignment is non-empty. The
                    // choice between the two counts and a single status depends on assignStudents,
                    // not on the submission fields.
                    if (!assignment.incompleteAssignment.isNullOrEmpty()) {

                        holder.itemView.review_assignment.show()
                        if (!assignment.assignStudents.isNullOrEmpty()) {
                            holder.itemView.review_assignment.text =
                                "Completed students: "
                                    .plus(assignment.completeAssignment)
                                    .plus("\n")
                                    .plus("Incomplete Students: ")
                                    .plus(assignment.incompleteAssignment)

                        } else {
                            // A completeAssignment of "0" reads as incomplete; any other value,
                            // including null, reads as completed.
                            if (assignment.completeAssignment == "0") {
                                holder.itemView.review_assignment.setText("Submission: Incomplete")

                            } else {
                                holder.itemView.review_assignment.setText("Submission: Completed")
                            }
                        }
                    } else {
                        holder.itemView.review_assignment.hide()
                    }

                }
            }

        }

        /**
         * Implements ContentHost.ContentHostListener.ItemClickHandler by forwarding onItemClick to
         * the lambda passed in at construction.
         */
        class AssignmentViewHolder(v: View, val itemClick: (AssignmentDetail) -> Unit) :
            RecyclerView.ViewHolder(v), ContentHost.ContentHostListener.ItemClickHandler {
            override fun onItemClick(assignment: AssignmentDetail) = itemClick(assignment)
        }

    }

    /**
     * The first dialog picks a scope from R.array.newschedule_types. "Group" opens a group picker
     * and "View All" loads everything at once. Any other choice opens a student picker. Both
     * pickers use the map keys as labels, apply the choice only on the positive button, and hand
     * the selection to FilterListAction with 0 for groups and 1 for students.
     */
    private fun showFilterDialog() {
        MaterialDialog(context!!)
            .listItemsSingleChoice(
                res = R.array.newschedule_types
            ) { _, _, text ->
                if (text == "Group") {
                    // With no groups loaded, a toast is shown. filterDialog keeps whatever dialog
                    // it held before, and show is skipped only while it is null.
                    if (instituteGroupList.keys.isNotEmpty()) {
                        filterDialog = MaterialDialog(context!!)
                            .title(R.string.dialog_title_select_groups)
                            .listItemsSingleChoice(
                                items = instituteGroupList.keys.toList(),
                                waitForPositiveButton = true,
                                selection = FilterListAction(0, this) as (MaterialDialog, Int, CharSequence) -> Unit
                            ).positiveButton(R.string.choose)
                    } else {
                        sendToast("No group found")
                    }
                    filterDialog?.show()
                } else if (text == "View All") {
                    // Sets the "all" scope before refreshing, so onRefresh requests the teacher's
                    // full list.
                    teacherFilterType = 1
                    onRefresh()

                } else {
                    // Unlike the group picker, this dialog is built and shown in one chain and is
                    // not stored.
                    if (instituteStudentList.keys.isNotEmpty()) {
                        MaterialDialog(context!!)
                            .title(R.string.dialog_title_select_student)
                            .listItemsSingleChoice(
                                items = instituteStudentList.keys.toList(),
                                waitForPositiveButton = true,
                                selection = FilterListAction(1, this) as (MaterialDialog, Int, CharSequence) -> Unit
                            ).positiveButton(R.string.choose)
                            .show()
                    } else {
                        sendToast("No students found")
                    }

                }
            }
            .positiveButton(res = R.string.choose)
            .apply { setCanceledOnTouchOutside(false) }
            .show()
    }

    /**
     * Holds the group picker from its last construction so it can be shown after the branch ends.
     */
    private var filterDialog: MaterialDialog? = null
    /**
     * Group lookup by label for the group picker. HashMap keeps no order, so the picker lists keys
     * in hash order.
     */
    @JvmField val instituteGroupList = HashMap<String, Detail>()
    /**
     * Only a Success replaces the map's contents. Any other Resource state keeps the groups loaded
     * previously.
     */
    private val instituteGroupObserver =
        Observer<Resource<Map<String, Detail>>> {
            when (it) {
                is Resource.Success -> {
                    instituteGroupList.apply {
                        clear()
                        putAll(it.value)
                    }
                }
                else -> {}


            }
        }

    /**
     * Student lookup by label, filled the same way as instituteGroupList: only on Success,
     * replacing the previous contents.
     */
    @JvmField val instituteStudentList = HashMap<String, Student>()
    private val instituteStudentObserver =
        Observer<Resource<Map<String, Student>>> {
            when (it) {
                is Resource.Success -> {
                    instituteStudentList.apply {
                        clear()
                        putAll(it.value)
                    }
                }
                else -> {}


            }
        }
}
