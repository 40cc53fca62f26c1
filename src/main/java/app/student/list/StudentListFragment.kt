/*
 * Shows a searchable list of students that is loaded through StudentViewModel and is narrowed as
 * the user types. Results from the view model's LiveData either show an empty message or replace
 * both of the adapter's lists: the full list and the one on screen. Typed text from the toolbar
 * SearchView and from the inline search field reaches the observable searchTerm after a 300 ms
 * delay. searchTerm then either restores the full list or runs the adapter's Filter, which matches
 * names without regard to case. A delete reloads the list, and pending delayed emissions are
 * dropped when the view is destroyed.
 */
package app.student.list

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.ui.manage.deactiveuser.DeActiveUserActivity
import com.brasaren.myelsalib.R

import app.groupstudent.ui.StudentViewModel
import app.student.common.StudentItem
import app.student.common.StudentListResponse
import app.utils.getSessionId
import base.ui.BaseFragment3
import app.util.glide
import app.util.hide as gone
import app.util.inflate
import app.util.online as isNetworkAvailable
import app.util.showSnackbar as showMessage
import app.util.show as visible
import app.common.data.Resource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*

import org.jetbrains.anko.startActivity

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.properties.Delegates

class StudentListFragment : BaseFragment3<StudentViewModel>() {

    /**
     * Holds the delayed search subscriptions from both text sources, so onDestroyView can drop any
     * that have not fired yet.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Runs on every assignment, even when the value is unchanged. An empty term restores the full
     * list. A non-empty term is filtered only when students are loaded and the term differs from
     * the old one ignoring case, so going from "An" to "an" does not filter again.
     */
    private var searchTerm : String by Delegates.observable("") { property, oldSearchTerm, searchTerm ->
        when {
            // Restores the list directly, without a Filter pass, so clearing the search shows
            // everything at once.
            searchTerm.isEmpty() -> {
                adapter.apply {
                    filteredStudents.clear()
                    filteredStudents.addAll(this.students)
                    filterText = null
                    notifyDataSetChanged()
                }
            }
            adapter.students.isNotEmpty() && !oldSearchTerm.equals(searchTerm,true)-> {
                adapter.filter.filter(searchTerm)
            }

        }
    }

    override fun getLayout(): Int = com.brasaren.language.R.layout.view_common_list

    override fun getMenu(): Int = 0

    companion object {

        /**
         * Shows the two ways to add a student, and AddStudentOptionFunction handles the choice.
         * Because of noAutoDismiss, picking an item does not close the dialog by itself.
         */
        fun showAddStudentDialog(it: StudentListFragment){
            val arrayList: java.util.ArrayList<String> = ArrayList()
            arrayList.add("Manually")
            arrayList.add("Phone Contacts")

            MaterialDialog(it.activity!!).apply {
                title(com.brasaren.language.R.string.hint_addstudent)
                listItems(null, arrayList, null, false,
                    AddStudentOptionFunction(it)
                    )
                cancelable(false)
                cancelOnTouchOutside(true)
                noAutoDismiss()
            }.show()
        }
    }
    /**
     * Casts the RecyclerView's adapter on every access, so it can only be used after onViewCreated
     * has set a StudentAdapter.
     */
    private val adapter: StudentAdapter
        get() = commonList.adapter as StudentAdapter

    override fun isProcessing(loading: Boolean): Unit = when {
        loading -> {
            commonProgressBar.visible()
        }

        else -> {
            commonProgressBar.gone()
        }
    }

    /**
     * Success fills the list, Failure shows a snackbar, and Loading switches the progress bar.
     */
    private val resultObserver = Observer<Resource<StudentListResponse>> {


        when (it) {
            is Resource.Success -> {
                when {
                    // A null list and an empty list both show the empty message instead of the
                    // list.
                    it.value.data.students.isNullOrEmpty() -> {
                        commonEmptyMessage.visible()
                        commonList.gone()
                        lblCommonEmptyMessage.setText(com.brasaren.language.R.string.msg_empty_student_list)

                    }
                    else -> {
                        commonList.visible()
                        commonEmptyMessage.gone()

                        // Both lists are replaced with the new data, so the full result is shown.
                        // Any earlier search term is not applied again until searchTerm changes.
                        adapter.apply {
                            students.clear()
                            filteredStudents.clear()
                            filteredStudents.addAll(it.value.data.students)
                            students.addAll(it.value.data.students)
                            notifyDataSetChanged()
                        }

                    }
                }

            }

            is Resource.Failure -> {
                // Connection and timeout errors all share the no-internet text, and an unknown
                // host gets its own server-host text. Any other exception falls back to the
                // empty-data text.
                @StringRes val message: Int = when (it.exception) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                commonList.showMessage(message)
            }

            is Resource.Loading -> {

                isProcessing(it.loading)
            }
        }
    }




    /**
     * Whatever the delete LiveData emits, the list is fetched again so the removed student
     * disappears. The fetch needs a network connection.
     */
    private val deleteObserver = Observer<Any> {


        showMessage("Successfully deleted")
        if (activity!!.isNetworkAvailable) {

            mViewModel.getStudentList(activity!!.getSessionId().toString())
        } else {
            showMessage("Please check your internet connection")
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing before observing keeps a single registration of the same observer if this runs
        // again for the same fragment.
        mViewModel.studentResponse.apply {
            removeObserver(resultObserver)
            observe(this@StudentListFragment, resultObserver)
        }

        mViewModel.delete.apply {
            removeObserver(deleteObserver)
            observe(this@StudentListFragment, deleteObserver)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the adapter gets the same instance through
        // mViewModel.
        mViewModel = ViewModelProviders.of(this).get(StudentViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(com.brasaren.language.R.menu.menu_searchitem, menu)
        val searchItem = menu.findItem(com.brasaren.language.R.id.action_search)
        // Throws if the menu item has no SearchView action view, because the cast is not a safe
        // cast.
        val searchView = searchItem?.actionView as SearchView
        val searchManager = context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
        searchView.queryHint="Student Name"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submitting is consumed with no action, because filtering already follows each text
            // change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Applies the search term after a short delay
                val disposable =
                    Observable.just(newText)
                        .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe {
                            searchTerm = it
                        }
              disposable.addTo(disposables)
                return true
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            // The search item is reported as handled. Its action view does the actual work.
            com.brasaren.language.R.id.action_search -> {
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }


    /**
     * Runs on every start, so returning to the screen reloads the list.
     */
    override fun onStart() {
        super.onStart()
        if (activity!!.isNetworkAvailable) {
            mViewModel.getStudentList(activity!!.getSessionId().toString())
        } else {
            showMessage("Please check your internet connection")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputSearch.visible()

        inputSearch.hint="Search Student..."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(term: CharSequence?, start: Int, before: Int, count: Int) {
                // Same delayed path as the toolbar search, so both inputs end up in searchTerm on
                // the main thread.
                val disposable =
                    Observable.just(
                        term.toString()
                    ).delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe { value ->
                            searchTerm = value
                        }

                disposable.addTo(disposables)
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)


        // The adapter is created here with the "report" argument, which later decides how a row
        // click behaves.
        commonList.adapter = StudentAdapter(activity!!, arguments?.getString("report"),mViewModel)
        // The floating menu appears only when the argument is exactly "not report". A missing
        // argument hides it.
        if(arguments?.getString("report")=="not report")
        {fabMenuUser.visible()}
        else{fabMenuUser.gone()}



        fabMenudeactiveUser.setOnClickListener {
                    activity?.let { screen ->

                        screen.startActivity<DeActiveUserActivity>()

                    }

            }
        fabMenuAddStudent.setOnClickListener {
            showAddStudentDialog(it=this@StudentListFragment)

        }

    }

    override fun onDestroyView() {
        // Clearing, rather than disposing, cancels pending delayed emissions but leaves the
        // container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun showMessage(message: Int) {
        commonList.showMessage(message)
    }

    /**
     * Keeps students as the full data set and filteredStudents as what is displayed. The item
     * count and binding read only filteredStudents.
     */
    class StudentAdapter(private val activity: FragmentActivity, private val arg: String?, private val viewModel: StudentViewModel, val students: ArrayList<StudentItem>
                         = arrayListOf()): RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        Filterable {

        /**
         * Set during filtering to the current constraint, with null standing for no search.
         */
        var filterText: String? = null

        /**
         * A separate list from students, so clearing it during filtering never empties the full
         * data set.
         */
        val filteredStudents: MutableList<StudentItem> = LinkedList()

        init {
            filteredStudents.addAll(students)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            StudentViewHolder(parent.inflate(com.brasaren.language.R.layout.item_student))


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


            (holder as StudentViewHolder).apply {
                // The position indexes the filtered list, so positions follow what is on screen,
                // not the full data.
                val student = filteredStudents[position]
                val view = itemView
                view.ic_delete.visible()
                view.lblStudentName.text = student.studentname
                view.lblStudentMobileNo.text = student.mobile
                // With class "5" and board "CBSE", the label reads "Class: 5, Board: CBSE".
                view.lblStudentClass.text = "Class: " + student.studentClass + "," + " Board: " + student.board
                // Glide loads the picture only when a profile image URL is present. Otherwise any
                // pending load is cleared and the default picture is shown.
                student.profileImage.takeUnless { it.isNullOrEmpty() }?.also {
                    itemView.context.glide().load(it)
                        .placeholder(com.brasaren.language.R.drawable.user)
                        .error(com.brasaren.language.R.drawable.user)
                        .into(view.imv_studentProfile)
                } ?: run {
                    // The holder may be reused from another row, so clearing stops that row's
                    // image from loading into this one.
                    itemView.context.glide().clear(view.imv_studentProfile)
                    view.imv_studentProfile.setImageResource(com.brasaren.language.R.drawable.user)
                }
                // Listeners are set again on every bind so that a recycled row acts on its current
                // student.
                view.ic_delete.setOnClickListener(DeleteStudentClickListener(this,viewModel,student))
                view.cv_studentList.setOnClickListener(StudentActionClickListener(this,arg,student,activity))
            }
        }
        override fun getItemCount(): Int = filteredStudents.size


        /**
         * Returns a new Filter each time. Its filtering step reads students and writes filterText.
         */
        override fun getFilter(): Filter = StudentFilter()

        inner class StudentFilter: Filter() {
            // An empty or null constraint returns the full list. Otherwise the result holds
            // students whose name contains the constraint ignoring case, so "ra" matches "Rahul"
            // and "Tara".
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                filterText = constraint?.takeUnless(CharSequence::isEmpty)?.toString()
                when {

                    filterText.isNullOrEmpty() -> {
                        filterResults.apply {
                            values = students
                            count = students.size
                        }

                    }
                    else -> {
                        val filteredList= ArrayList<StudentItem>()


                        with(students.iterator()) student@{
                            while (hasNext()) {

                                val student = next()

                                when {
                                    // Students with a null or empty name never match a non-empty
                                    // search.
                                    !student.studentname.isNullOrEmpty() && student.studentname.toLowerCase().contains(filterText!!.toLowerCase()) -> {
                                        filteredList += student
                                    }

                                }
                            }


                        }
                        filterResults.apply {
                            values = filteredList
                            count  = filteredList.size
                        }
                    }
                }
                return filterResults
            }

            // Replaces the shown list with the result, or leaves it empty when the result is null
            // or has no items, then redraws every row.
            override fun publishResults(search: CharSequence?, results: FilterResults?) {
                val values: MutableList<StudentItem>? = results?.values as ArrayList<StudentItem>?

                filteredStudents.also(MutableList<StudentItem>::clear).apply {
                    if (!values.isNullOrEmpty())
                        addAll(values)
                }

                notifyDataSetChanged()
            }
        }

        class StudentViewHolder(view: View): RecyclerView.ViewHolder(view)

    }
}
