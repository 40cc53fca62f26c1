/*
 * Lets the user pick a board and class, then activities whose first-section contents appear as
 * checkable rows, then recipients (groups, or students plus a mock type), and finally opens
 * MockAssessmentActivity with all of it. The view model's LiveData streams feed four observers
 * that fill the boards map, build the group and student dialogs, and load the content adapter.
 * These observers share state with the click handlers: selectedBoard, selectedClass, assignInfo,
 * mockType and the tags on lblFilterCriteria. The prepare button reads the board and class only
 * from those tags, and the tags are written only once a recipient choice has been applied.
 */
package com.brasaren.language.mocktest

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.language.main.common.base.BaseActivity3
import app.language.main.common.board.Board
import app.language.main.common.student.Student
import app.language.main.data.activities.model.ActivityItem.Section.ContentItem
import app.school.data.Detail
import app.language.main.data.session.SessionUtils
import app.language.main.mocktest.ActivitiesResponse
import app.language.main.mocktest.Assignment
import app.language.main.mocktest.MockTestViewModel
import app.common.data.Resource
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.mocktest.history.MockTestHistoryActivity
import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import app.util.hide
import app.util.inflate
import app.util.show

class MockTestActivity : BaseActivity3<MockTestViewModel>() {

    /**
     * Read from the session the first time it is used, so the lookup runs only after the activity
     * exists as a Context.
     */
    private val mUserId by lazy {
        SessionUtils.getUserId(this)
    }
    /**
     * Keyed by the names shown in the board dialog; the observer replaces the whole content on
     * each successful load.
     */
    private val boards = HashMap<String, Board>()

    /**
     * Loading toggles the progress view, and Failure maps the cause to a message. Success replaces
     * the cached boards so that the filter card lists them.
     */
    private val boardsObserver = Observer<Resource<Map<String, Board>>> {
        when (it) {
            is Resource.Loading -> {
                isProcessing(it.value)
            }
            is Resource.Failure -> {
                // Defaults to the board-specific message; UnknownHostException switches to the
                // host error, and the three timeout or connection exceptions switch to the
                // no-internet text.
                var message = R.string.err_board_not_found
                if (it.value is UnknownHostException) message = LibR.string.err_server_host
                else if (it.value is TimeoutException) message = LibR.string.msg_no_internet
                else if (it.value is SocketTimeoutException) message = LibR.string.msg_no_internet
                else if (it.value is ConnectException) message = LibR.string.msg_no_internet
                showMessage(message)
            }
            is Resource.Success -> {
                // Clearing first means a board missing from a later response does not linger in
                // the dialog.
                boards.clear()
                boards.putAll(it.value)
            }
        }
    }

    /**
     * Built but not shown here; showPickerDialog opens it once the user chooses the student path.
     * It stays null until a non-empty student list arrives.
     */
    private var studentDialog: MaterialDialog? = null
    private val studentsObserver = Observer<Resource<Map<String, Student>>> {
        when (it) {
            is Resource.Success -> {
                // On an empty map studentDialog keeps whatever it held before, and only a toast is
                // shown.
                if (it.value.keys.isNotEmpty()) {
                    // Each checked student name is looked up again in the same map and passed on
                    // to the mock-type dialog.
                    studentDialog = MaterialDialog(this).apply {
                        title(R.string.dialog_title_select_student)
                        listItemsMultiChoice(
                            items = it.value.keys.toList()
                        ) { _, _, items ->
                            showMockTypeDialog(items.map { item -> item.toString() }, it.value)
                        }
                        positiveButton(R.string.choose)
                    }
                } else {
                    toast("No students found")
                }
            }
            else -> {}
        }
    }
    /**
     * On success, offers the loaded activities as a multi-choice list; the chosen ones replace the
     * adapter's groups in the order they were picked.
     */
    private val activitiesObserver = Observer<Resource<Map<String, ActivitiesResponse.Item>>> {
        when (it) {
            is Resource.Loading -> {
                isProcessing(it.value)
            }
            is Resource.Failure -> {
                var message = R.string.err_no_activity_found
                if (it.value is UnknownHostException) message = LibR.string.err_server_host
                else if (it.value is TimeoutException) message = LibR.string.msg_no_internet
                else if (it.value is SocketTimeoutException) message = LibR.string.msg_no_internet
                else if (it.value is ConnectException) message = LibR.string.msg_no_internet
                showMessage(message)
            }
            is Resource.Success -> {
                MaterialDialog(this).apply {
                    title(R.string.dialog_title_select_activity)
                    listItemsMultiChoice(
                        items = it.value.keys.toList()
                    ) { _, _, items ->
                        val contentAdapter = getContentAdapter()
                        // The adapter's list is replaced in place, so the ExpandableListView keeps
                        // the same adapter instance.
                        contentAdapter.activities.clear()
                        // Picked names with no entry in the response are skipped rather than
                        // failing.
                        items.mapNotNullTo(contentAdapter.activities) { item -> it.value[item.toString()] }
                        // Collects the ids now visible, taking only each activity's first section;
                        // an activity without sections adds nothing.
                        val shownIds = contentAdapter.activities.flatMap { activity -> activity.sections.firstOrNull()?.contents.orEmpty().map { content -> content.id } }.toSet()
                        // retainAll drops selections that are no longer shown and returns true
                        // only if something was removed. For example, with 5 selected and 2
                        // hidden, the listener gets 3 and the card reads "3 selected".
                        if (contentAdapter.selectedContents.keys.retainAll(shownIds))
                            contentAdapter.onItemSelectedListener(contentAdapter.selectedContents.size)
                        contentAdapter.notifyDataSetChanged()
                        // The recipient flow starts only while no Recipients has been applied yet,
                        // so later activity searches skip it.
                        if (assignInfo == null) pickRecipients()
                    }
                    positiveButton(R.string.action_search)
                }.show()
            }
        }
    }
    private var groupDialog: MaterialDialog? = null
    /**
     * Builds the group multi-choice dialog without showing it; showPickerDialog opens it when
     * "Group" is picked.
     */
    private val groupsObserver = Observer<Resource<Map<String, Detail>>> {
        when (it) {
            is Resource.Success -> {
                groupDialog = MaterialDialog(this).apply {
                    title(R.string.dialog_title_select_groups)
                    listItemsMultiChoice(
                        items = it.value.keys.toList()
                    ) { _, _, items ->
                        applyGroups(items.map { item -> item.toString() }, it.value)
                    }
                    positiveButton(R.string.choose)
                }
            }
            else -> {}
        }
    }

    /**
     * Set by applySelection: 1 for "Template with answers", otherwise 0. It is passed unchanged as
     * "selected_mock".
     */
    private var mockType = 0
    private lateinit var lblSelectedContent: TextView
    private lateinit var selectedContentCard: CardView
    private lateinit var lblFilterCriteria: TextView
    /**
     * Null until applyGroups or applySelection runs. While it is null, choosing activities reopens
     * the recipient picker and the prepare button refuses to continue.
     */
    private var assignInfo: Assignment.Recipients? = null
    private var selectedBoard: Board? = null
    /**
     * Holds the chosen class number as text, for example "2". It stays empty until a class is
     * picked in the filter dialogs.
     */
    private var selectedClass: String = ""

    /**
     * The view model is created and all four observers are attached before startupRequest runs, so
     * the first results already reach the observers.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MockTestViewModel::class.java)
        viewModel.boards.observe(this, boardsObserver)
        viewModel.activities.observe(this, activitiesObserver)
        viewModel.groups.observe(this, groupsObserver)
        viewModel.students.observe(this, studentsObserver)

        viewModel.startupRequest.execute()
        setupToolbar()

        getSupportActionBar()?.setTitle("Mock Test")

        lblFilterCriteria = findViewById(R.id.text_current_search_container)
        // The listener shows the selection card with the count when at least one row is checked,
        // and hides it at zero. It runs only on user checks, after selectedContentCard has been
        // assigned below.
        findViewById<ExpandableListView>(R.id.mockTestContentList)
            .setAdapter(ContentAdapter(onItemSelectedListener = { selectedCount ->
                if (selectedCount > 0) {
                    selectedContentCard.show()
                    lblSelectedContent.text = "$selectedCount selected"
                } else selectedContentCard.hide()
            }))
        selectedContentCard = findViewById(R.id.selected_content_card)
        lblSelectedContent = selectedContentCard.findViewById(R.id.content_count)
        // The institution load is requested only when online; otherwise only the no-internet
        // message appears.
        if (isOnline()) {
            viewModel.loadForInstitution(SessionUtils.getInstitutionId(this).toString())
        } else showMessage(R.string.err_no_internet)
        // Board and class are taken from the label's tags, not from the fields. They are therefore
        // present only after a recipient choice has written them.
        selectedContentCard.findViewById<MaterialButton>(R.id.btn_prepare_mock).setOnClickListener { _ ->
            val contents = getContentAdapter().selectedContents
            val selectedBoard =
                lblFilterCriteria.getTag(R.id.selected_board) as Board?
            val selectedClass =
                lblFilterCriteria.getTag(R.id.selected_class) as String?
            when {
                // Checks run in this order and only the first failing one is reported. Contents go
                // first, then board, then class, then recipients.
                contents.isEmpty() -> toast("No content selected")
                selectedBoard == null -> toast("Select board")
                selectedClass.isNullOrEmpty() -> toast("Select class")
                assignInfo == null -> toast("Select students for assign this mock test")
                else -> {
                    // The contents come from a HashMap's values, so their order in the list is not
                    // the order in which they were checked.
                    startActivity(
                        intentFor<MockAssessmentActivity>(
                            "selected_board" to selectedBoard,
                            "selected_class" to selectedClass,
                            "selected_contents" to contents.values.toList(),
                            "selected_assign" to assignInfo!!,
                            "selected_mock" to mockType
                        )
                    )
                }
            }
        }
        // Marks every first-section content of every shown activity, keyed by id so repeated ids
        // collapse, then redraws the rows.
        selectedContentCard.findViewById<MaterialButton>(R.id.btn_select_all).setOnClickListener { _ ->
            val contentAdapter = getContentAdapter()
            contentAdapter.selectedContents.clear()
            contentAdapter.activities.forEach { activity ->
                activity.sections.first().contents.forEach { content ->
                    contentAdapter.selectedContents[content.id] = content
                }
            }
            contentAdapter.notifyDataSetChanged()
        }
        // The filter card opens a board list and, after a board is chosen, a class list for that
        // board.
        findViewById<CardView>(R.id.mockTestFilterCard).setOnClickListener {
            if (boards.isNotEmpty()) {
                if (boards.isEmpty()) toast("Fetching available boards please wait...")
                else {
                    MaterialDialog(this).apply {
                        title(R.string.dialog_title_select_board)
                        listItems(
                            items = boards.keys.toList(),
                            selection = { _, _, item ->
                                boards[item.toString()]?.let {
                                    // The board is stored as soon as it is tapped, even if the
                                    // class dialog is then dismissed without a choice.
                                    selectedBoard = it
                                    // Class choices run from 1 to classCount. For example, a
                                    // classCount of 3 yields "1", "2" and "3", and a classCount of
                                    // 0 yields an empty list.
                                    val list = (1..it.classCount).map { it.toString() }
                                    MaterialDialog(this@MockTestActivity).apply {
                                        title(R.string.dialog_title_select_class)
                                        // Picking a class stores it and calls viewModel.load with
                                        // the class, the board id and the user id.
                                        listItems(items = list,
                                            selection = { dialog, _, classItem ->
                                                dialog.dismiss()
                                                selectedClass = classItem.toString()
                                                viewModel.load(selectedClass, it.id, mUserId.toString())
                                            })
                                    }.show()
                                }
                            }
                        )
                    }.show()
                }
            } else {
                toast("Fetching boards, please wait...")
            }
        }
    }

    /**
     * Called by the observers with the Loading flag, to show or hide the progress view.
     */
    override fun isProcessing(flag: Boolean) {
        findViewById<View>(R.id.mockTestProgress).run {
            if (flag) show()
            else hide()
        }
    }

    override fun getLayout(): Int = R.layout.activity_mock_test

    override fun getMenuResId(): Int = R.menu.menu_mockhistory

    /**
     * The history item opens MockTestHistoryActivity and reports the event as handled; any other
     * item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item?.itemId) {
        R.id.action_history -> startActivity<MockTestHistoryActivity>().run {
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun showMessage(messageId: Int) {
        toast(messageId)
    }

    /** The recipient dialogs the observers built open from here, once contents are chosen (Group or Student). */
    private fun pickRecipients() = MaterialDialog(this).show {
        // The chosen schedule-type label goes to showPickerDialog, which matches it against the
        // text "Group".
        listItemsSingleChoice(R.array.schedule_types) { _, _, text -> showPickerDialog(text.toString()) }
        positiveButton(R.string.choose)
    }

    /**
     * Any label other than exactly "Group" opens the student dialog. If the matching dialog has
     * not been built yet, nothing opens.
     */
    private fun showPickerDialog(title: String) {
        if (title == "Group") groupDialog?.show()
        else studentDialog?.show()
    }

    /**
     * Names absent from the map are dropped, so studentIds holds only the students that were
     * found.
     */
    private fun showMockTypeDialog(selections: List<String>, map: Map<String, Student>) {
        val result = selections.mapNotNull(map::get)
        val studentIds = result.mapTo(ArrayList()) { it.id }
        MaterialDialog(this).apply {
            listItemsSingleChoice(R.array.mocktest_types,
                selection = { _, _, text ->
                    applySelection(text.toString(), studentIds)
                })
            positiveButton(R.string.choose)
        }.show()
    }

    /**
     * Stores the chosen groups as recipients, reloads with the current class and board, and writes
     * board and class into the label's tags for the prepare button.
     */
    private fun applyGroups(selections: List<String>, map: Map<String, Detail>) {
        val result = selections.mapNotNull(map::get)
        val groupIds = result.mapTo(ArrayList()) { it.id }
        // Group ids go in the first list, the student list is empty and the flag is "y";
        // applySelection uses the opposite layout with "n".
        assignInfo = Assignment.Recipients(groupIds, emptyList(), "y")
        // Only this group path checks connectivity before loading; applySelection loads without
        // checking.
        if (isOnline()) {
            viewModel.load(selectedClass,
                selectedBoard?.id!!,
                mUserId.toString()
            )
        } else {
            showMessage(R.string.err_no_internet)
        }

        // The tags set here are the only source the prepare button reads, and the text shows the
        // board name above "Class N".
        lblFilterCriteria.apply {
            setTag(R.id.selected_board, selectedBoard)
            setTag(R.id.selected_class, selectedClass)
            setText(SpannedString(SpannableStringBuilder().apply {
                append(selectedBoard?.name)
                append("\n")
                append("Class $selectedClass")
            }))
        }
    }

    /**
     * Called from the mock-type dialog with the chosen label and the ids of the selected students.
     */
    private fun applySelection(title: String, selection: ArrayList<Int>) {
        mockType = when (title) {
            "Template with answers" -> 1
            else -> 0
        }
        // The students fill the second list and the group list stays empty. This replaces any
        // groups chosen earlier.
        assignInfo = Assignment.Recipients(emptyList(), selection, "n")
        viewModel.load(selectedClass,
            selectedBoard?.id!!,
            mUserId.toString()
        )

        lblFilterCriteria.apply {
            setTag(R.id.selected_board, selectedBoard)
            setTag(R.id.selected_class, selectedClass)
            setText(SpannedString(SpannableStringBuilder().apply {
                append(selectedBoard?.name)
                append("\n")
                append("Class $selectedClass")
            }))
        }
    }

    /**
     * Fetches the adapter back from the list view, so it must be the ContentAdapter set in
     * initialize.
     */
    private fun getContentAdapter(): ContentAdapter = (findViewById<ExpandableListView>(
        R.id.mockTestContentList
    ).expandableListAdapter as ContentAdapter)

    // Activities are the groups; the contents of each activity are checkable children.
    class ContentAdapter(
        val activities: ArrayList<ActivitiesResponse.Item> = arrayListOf(),
        val onItemSelectedListener: ((Int) -> Unit)
    ) : BaseExpandableListAdapter() {

        // Keyed by content id, so rebuilding the views after a refresh restores each check state
        // from here.
        val selectedContents = HashMap<String, ContentItem>()

        override fun getGroup(groupPosition: Int): Any = activities[groupPosition]

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        // Only the first section of an activity is shown; any other sections are ignored by every
        // child method.
        override fun getChildrenCount(groupPosition: Int): Int =
            activities[groupPosition].sections.first().contents.size

        override fun getChild(groupPosition: Int, childPosition: Int): ContentItem =
            activities[groupPosition].sections.first().contents[childPosition]

        override fun getGroupId(groupPosition: Int): Long = activities[groupPosition].id.toLong()

        override fun getChildId(groupPosition: Int, childPosition: Int): Long =
            activities[groupPosition].sections.first().contents[childPosition].id.toLong()

        // The ids come from the activity and content ids, which lets the list keep its expansion
        // state across notifyDataSetChanged.
        override fun hasStableIds(): Boolean = true

        override fun getGroupCount(): Int = activities.size

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            // A recycled row is reused; a new one is inflated from the header layout only when
            // none is given.
            var itemView: View? = convertView
            if (null == itemView) {
                itemView = inflate(parent!!, R.layout.item_mock_header_activity)
            }
            // The holder is cached in the view's tag, so a recycled row skips the cast and the
            // lookup.
            var viewHolder = itemView!!.tag as? GroupViewHolder?
            if (null == viewHolder) {
                // The inflated root itself must be a TextView, because the holder wraps it
                // directly.
                viewHolder = GroupViewHolder(itemView as TextView)
                viewHolder.view.tag = viewHolder
            }
            val item = activities[groupPosition]
            viewHolder.view.text = item.title

            return itemView
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            var itemView: View? = convertView
            if (null == itemView) {
                itemView = inflate(parent!!, R.layout.item_mock_child_content)
            }
            // Rows are CheckBox roots with the same tag-cached holder as the group rows.
            var viewHolder = itemView!!.tag as? ChildViewHolder?
            if (null == viewHolder) {
                viewHolder = ChildViewHolder(itemView as CheckBox)
                viewHolder.view.tag = viewHolder
            }
            val item = getChild(groupPosition, childPosition)
            viewHolder.view.apply {
                text = item.title
                // Removing the old listener first stops the recycled row's previous handler from
                // firing when isChecked is set. Otherwise that handler would add or remove the
                // wrong item.
                setOnCheckedChangeListener(null)
                // The check state comes only from selectedContents, never from the reused view.
                isChecked = item.id in selectedContents
                // Each toggle updates the shared map and reports the new total, which drives the
                // selection card in the activity.
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selectedContents[item.id] = item
                    else selectedContents.remove(item.id)
                    onItemSelectedListener(selectedContents.size)
                }
            }
            return itemView
        }

        inner class ChildViewHolder(val view: CheckBox)

        class GroupViewHolder(val view: TextView)
    }
}
