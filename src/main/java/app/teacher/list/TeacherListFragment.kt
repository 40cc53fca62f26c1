/*
 * Shows the institution's teachers in a RecyclerView, with a name search, an empty-state view and
 * an add button. On start, when the device is online, the view model's repository is asked to
 * fetch for the session's institution id. dataObserver then turns each Resource posted on
 * teacherList into progress-bar changes, an error snackbar, the empty message or new adapter
 * contents. Text typed into inputSearch or the toolbar SearchView is written to mSearchTerm, whose
 * delegate either restores the full list or runs the adapter's TeacherNameFilter. The adapter
 * keeps two lists: students holds everything loaded, and filteredStudents holds what is displayed
 * and clicked.
 */
package app.teacher.list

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

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brasaren.language.R
import com.brasaren.language.ui.manage.addteacher.AddTeacherActivity

import app.main.school.teacher.list.data.model.TeacherItem
import app.main.school.teacher.list.data.model.TeacherListResponse
import app.groupstudent.ui.StudentViewModel
import app.main.school.teacher.session.SessionUtils
import app.main.school.base.fragment.BaseFragment
import app.util.applyPhoto
import app.common.data.Resource

import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import app.util.ViewUtils
import io.reactivex.rxkotlin.addTo
import app.util.contextOf
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showSnackbar as showMessage
import app.util.toast as showToast

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

class TeacherListFragment : BaseFragment<StudentViewModel>() {

    /**
     * Holds the subscription made for each search text change.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read back from commonList on every access, so it is only usable after onViewCreated has set
     * the adapter; before that the cast fails.
     */
    private val adapter: StudentAdapter get() = commonList.adapter as StudentAdapter
    /**
     * Each assignment runs SearchTermProperty.afterChange, which is what actually filters the
     * list.
     */
    private var mSearchTerm: String by SearchTermProperty("", "", this)

    /**
     * Called with the Loading state's flag to toggle the shared progress bar.
     */
    override fun isProcessing(isLoading: Boolean) {

        when (isLoading) {
            true -> commonProgressBar.show()
            else -> commonProgressBar.hide()
        }
    }


    /**
     * Kept as a single instance so onActivityCreated can remove and re-add the same observer.
     */
    private val dataObserver = object : Observer<Resource<TeacherListResponse>> {

        override fun onChanged(result: Resource<TeacherListResponse>) {

            // Failure maps the exception to a snackbar message: refused connections and both
            // timeout types read as no internet, an unknown host as a server host error, and
            // anything else as empty data.
            when (result) {

                is Resource.Loading -> isProcessing(result.isLoading)

                is Resource.Failure -> commonList.showMessage(
                    when (result.throwable) {
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                )

                is Resource.Success -> {

                    when {

                        // A null or empty responseList shows the empty-state message in place of
                        // the list.
                        result.data.responseList.isNullOrEmpty() -> {
                            commonEmptyMessage.show()
                            commonList.hide()
                            lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                        }

                        else -> {
                            val students = result.data.responseList
                            commonList.show()
                            commonEmptyMessage.hide()
                            // Both lists are replaced by the fresh response, so after each success
                            // the display shows every loaded teacher.
                            adapter.run {
                                this.students.clear()
                                filteredStudents.clear()
                                filteredStudents.addAll(students)
                                this.students.addAll(students)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.teacherList.run {
            // Removing first keeps a single registration if this runs again, since the same
            // observer object is reused.
            removeObserver(dataObserver)
            observe(this@TeacherListFragment , dataObserver)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the view model lives as long as the fragment.
        mViewModel = ViewModelProviders.of(this@TeacherListFragment).get(StudentViewModel::class.java)

    }

    override fun getLayout(): Int {
        return R.layout.view_common_list
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)
        val menuItem = menu.findItem(R.id.action_search)
        // The cast assumes the menu's search item carries a SearchView as its action view.
        val searchView = menuItem?.actionView as SearchView
        val searchManager = ViewUtils.searchManager(context!!)
        searchView.apply {
            setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))
            queryHint = "Teacher's Name"
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Each text change creates a new single-item stream; its subscription is kept
                    // in disposables, and it ends by setting mSearchTerm.
                    Observable.just(newText)
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .subscribe(Consumer { mSearchTerm = it })
                        .addTo(disposables)
                    return true
                }

                // Returning true marks submit as handled; filtering happens only on text changes.
                override fun onQueryTextSubmit(query: String) = true
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item is consumed here, and its SearchView handles the input.
            R.id.action_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        when {
            // A fetch starts on every onStart while online. Offline, only a toast is shown and the
            // list keeps whatever it last held.
            activity!!.isNetworkAvailable() -> {



                // The institution id comes from the session for this activity and is passed as a
                // string, along with the view model's result source.
                mViewModel.repository.fetch(SessionUtils.institutionId(activity!!).toString(), mViewModel.getResultSource())

            }
            else -> {
                showToast("Please check your internet connection")
            }
        }
    }


    // Restores the full list for an empty term, otherwise filters by the new term.
    internal class SearchTermProperty(
        initialValue: String,
        val self: Any,
        val fragment: TeacherListFragment
    ) : ObservableProperty<String>(initialValue) {

        /**
         * Example: changing "Ana" to "ana" does nothing, because the comparison ignores case. Any
         * change while students is still empty is also skipped, so typing before data loads leaves
         * the list unfiltered.
         */
        override fun afterChange(prop: KProperty<*>, old: String, new: String) {
            when {
                new.isEmpty() -> fragment.adapter.run {
                    filteredStudents.clear()
                    filteredStudents.addAll(students)
                    // Clearing query marks that no filter is active.
                    query = null
                    notifyDataSetChanged()
                }
                fragment.adapter.students.isNotEmpty() && !old.equals(new, true) -> {
                    fragment.adapter.filter.filter(new)
                }
            }
        }
    }

    internal class StudentAdapter(
        var activity: FragmentActivity,
        var reportType: String? ,
        val students: ArrayList<TeacherItem> = ArrayList<TeacherItem>()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() , Filterable {


        var query: String? = null
        /**
         * Filled from students once at construction. Afterwards only the filter, the search reset
         * and dataObserver change it.
         */
        val filteredStudents = LinkedList<TeacherItem>().apply { addAll(students) }

        override fun getFilter() = TeacherNameFilter()

        inner class TeacherNameFilter : Filter() {

            // Matches against students and returns the matches; query is set here to the
            // constraint, or to null when the constraint is empty.
            override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {


                query = constraint?.toString()?.takeIf { it.isNotEmpty() }
                when {

                    // With no query, the result is the full students list itself.
                    query.isNullOrEmpty() -> {
                        values = students
                        count = students.size
                    }
                    else -> {
                        val filteredStudents = ArrayList<TeacherItem>()
                        for (student in students) {
                            when {
                                // Case-insensitive substring match on firstName only; items with a
                                // null or empty firstName never match. Example: query "an" matches
                                // "Ana" and "Dan" but not "Ben".
                                student.firstName.isNullOrEmpty().not()  &&  student.firstName!!.toLowerCase().contains(query!!.toLowerCase()) -> {
                                    filteredStudents.add(student)
                                }
                            }
                        }
                        values = filteredStudents
                        count = filteredStudents.size
                    }
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                (results?.values as ArrayList<TeacherItem>?).run {
                    filteredStudents.clear()
                    if (!this.isNullOrEmpty()) {
                        filteredStudents.addAll(this)
                    }
                }
                notifyDataSetChanged()

            }
        }

        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Counts the filtered list, so positions in onBindViewHolder index filteredStudents.
         */
        override fun getItemCount(): Int {

            return filteredStudents.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            return StudentViewHolder(parent.inflate(R.layout.item_student))

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (holder) {

                is StudentViewHolder -> {

                    val student = filteredStudents[position]


                    holder.itemView.apply {

                        lblStudentName.text = student.firstName
                        lblStudentMobileNo.text= student.mobileNo

                        // When a non-empty URL exists, loads the photo with the user drawable as
                        // both placeholder and error image.
                        student.photoUrl?.takeIf { it.isNotEmpty() }?.let {photoUrl ->

                                ViewUtils.requestManager(holder.itemView.contextOf()).applyPhoto(photoUrl , R.drawable.user , R.drawable.user).into(imv_studentProfile)

                        } ?: run {
                            // Clears any pending load on the recycled image view and shows the
                            // default drawable, so a reused row does not keep another teacher's
                            // photo.
                            ViewUtils.requestManager(holder.itemView.contextOf()).clear(imv_studentProfile)
                            imv_studentProfile.setImageResource(R.drawable.user)
                        }

                        // A new listener is set on every bind, so the card always opens the
                        // teacher currently bound to this row.
                        holder.itemView.findViewById<CardView>(R.id.cv_studentList).setOnClickListener(StudentCardClickListener(holder, student))
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        inputSearch.show()
        inputSearch.hint = "Search Teacher..."

        // inputSearch feeds mSearchTerm the same way as the toolbar SearchView does.
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Observable.just(s.toString())
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .subscribe(Consumer { mSearchTerm = it })
                    .addTo(disposables)

            }
        })


        commonList.apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@TeacherListFragment.context)
            // The report argument may be null; students starts empty until dataObserver fills it.
            adapter = StudentAdapter( activity!! , arguments?.getString("report"), )
        }


        fabMenuUser.hide()
        btnCommonAdd.show()
        // Opens AddTeacherActivity with no extras; nothing is launched if the fragment is
        // detached.
        btnCommonAdd.setOnClickListener {

            activity?.let {
                AnkoInternals.internalStartActivity(it, AddTeacherActivity::class.java, arrayOf())
            }


        }
    }

    /**
     * Routes message ids to a snackbar shown on the list view.
     */
    override fun showMessage(messageId: Int) {
        commonList.showMessage(messageId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    companion object {

    }
}
