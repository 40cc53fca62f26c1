/*
 * Shows a searchable list of students. The view model supplies the data through a LiveData
 * observer, which fills both of the adapter's lists. Typing in the search field or the toolbar
 * SearchView emits each text after a 300 ms delay. The emission is moved to the main thread and
 * assigned to mSearchTerm, whose delegate either restores the full list or runs the adapter's
 * Filter. The adapter must be attached in onViewCreated before any search change or data arrives,
 * because the adapter getter casts whatever commonList holds.
 */
package app.admission.student.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.newadmission.AdmissionEntryActivity
import com.brasaren.myelsalib.R as LibR
import app.groupstudent.ui.StudentViewModel
import app.data.remote.student.StudentItem
import app.data.remote.student.StudentListResponse
import app.util.SessionUtils
import app.base.fragment.BaseFragment3
import app.common.data.Resource
import io.reactivex.rxkotlin.addTo
import app.util.contextOf as currentActivity
import app.util.glide
import app.util.hide as gone
import app.util.inflate as inflateView
import app.util.isOnline as isConnectedToInternet
import app.util.searchManager
import app.util.showSnackbar as showSnackBarMessage
import app.util.toast
import app.util.show as visible
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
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
import org.jetbrains.anko.startActivity

class StudentListFragment : BaseFragment3<StudentViewModel>() {


    /**
     * Delegate behind mSearchTerm. afterChange runs after every assignment, including one with an
     * unchanged value, and decides between a full reset and a filter pass.
     */
    private class SearchTermProperty(placeholder: String, initial: String,
                                     private val fragment: StudentListFragment) :
            ObservableProperty<String>(initial)
    {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // An empty term restores every student synchronously on the calling thread, without
            // going through the Filter, and clears the adapter's searchTerm.
            if (newValue.isEmpty()) {
                this.fragment.adapter.studentsFilterGroups.clear()
                this.fragment.adapter.studentsFilterGroups.addAll(this.fragment.adapter.students)
                this.fragment.adapter.searchTerm = null
                this.fragment.adapter.notifyDataSetChanged()
            }
            else {
                // Filtering is skipped while no data has loaded, so a term typed before the first
                // response leaves the list as it is.
                if (!this.fragment.adapter.students.isNullOrEmpty()) {
                    // A change only in letter case, such as "an" to "AN", skips refiltering. The
                    // filter lowercases both sides, so it would give the same result anyway.
                    if (!oldValue.equals(newValue, true)) {
                        this.fragment.adapter.filter.filter(newValue)
                    }
                }
            }
        }

    }


    /**
     * Holds two lists. students is the full set from the last response. studentsFilterGroups is
     * the subset actually displayed, and it drives every position and the item count.
     */
    class StudentAdapter
    /**
     * Constructor for StudentAdapter
     * @param students: list of Students
     * @param reportType: report type passed in the fragment arguments
     */
    (private val activity: FragmentActivity,
     private var reportType: String? = null,
     val students: ArrayList<StudentItem> = arrayListOf()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        // Written by StudentFilter on its worker thread and reset to null by the empty-term path
        // in SearchTermProperty.
        var searchTerm: String? = null

        // Copies students at construction. With the default empty list both start empty, and the
        // observer fills them later.
        val studentsFilterGroups = LinkedList(students)

        /**
         * Called when RecyclerView needs a new [RecyclerView.ViewHolder].
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = parent.inflateView(R.layout.item_student)
            return StudentViewHolder(itemView)
        }



        /**
         * Called by RecyclerView to display the data at the specified position.
         * This method updates the contents of the [RecyclerView.ViewHolder].
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The cast holds because onCreateViewHolder only ever creates StudentViewHolder.
            with(holder as StudentViewHolder) {
                // The position indexes the filtered list, not the full students list.
                val user = studentsFilterGroups[position]

                with(this.itemView) {


                    this.lblStudentName.text = user.studentname
                    this.lblStudentMobileNo.text = user.mobileNo
                    // For example, className "10" and board "X" give "Class: 10, Board: X". A null
                    // field prints as "null".
                    this.lblStudentClass.text = "Class: " + user.className + "," + " Board: " + user.board

                    // Glide loads only a non-empty URL, using the user drawable both while loading
                    // and on error.
                    if (!user.profileImage.isNullOrEmpty()) {
                        this.currentActivity().glide()
                            .load(user.profileImage)
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user)
                            .into(this.imv_studentProfile)
                    }
                    // A new listener is attached on each bind, capturing this holder and the bound
                    // student.
                    this.cv_studentList.setOnClickListener(StudentClickListener(holder, user))
                }
            }
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         * @return : Total number of items
         */
        override fun getItemCount(): Int {
            return studentsFilterGroups.size
        }

        /**
         * Returns a filter that can be used to constrain data with a filtering
         * pattern.
         */
        override fun getFilter(): Filter {
            // A new StudentFilter is built on every call, and each one writes back into this
            // adapter.
            return StudentFilter(this)
        }




        /**
         * Custom class to filter recyclerview data
         * @param adapter: Adapter of recyclerview
         */
        private class StudentFilter(private val adapter: StudentAdapter) : Filter() {

            /**
             * Invoked in a worker thread to filter the data according to the
             * constraint value. Each result must have the number of values in
             * the resulting data set–resultValue.count–along with the filtered
             * values–resultValue.values.
             */
            @Suppress("UNCHECKED_CAST")
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val filterResults = FilterResults()
                // A null or empty constraint stores null, so the branch below restores the full
                // list.
                adapter.searchTerm = if (constraint != null && constraint.toString().isNotEmpty()) {
                    constraint.toString()
                } else {
                    null
                }
                val searchTerm = adapter.searchTerm
                if (searchTerm.isNullOrEmpty()) {
                    // Hands back the adapter's own students list rather than a copy.
                    filterResults.values = adapter.students
                    filterResults.count = adapter.students.size
                }
                else
                {
                    val students = ArrayList<StudentItem>()
                    // Matching is a case-insensitive substring test. The term "an" matches any
                    // name containing "AN", "An" or "an", and students with a null or empty name
                    // are never matched.
                    val inSearchTerm = adapter.searchTerm!!.toLowerCase()
                    for (user in adapter.students) {
                        user.studentname?.let {
                            if (it.isNotEmpty()) {
                                if (it.toLowerCase().contains(inSearchTerm)) {
                                    students.add(user)
                                }
                            }
                        }
                    }
                    filterResults.values = students
                    filterResults.count = students.size
                }
                return filterResults
            }

            /**
             * Invoked in the UI thread to publish the filtering results in the
             * user interface.
             */
            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Runs on the UI thread. Null results, or an empty match list, leave the displayed
                // list empty.
                val filteredStudents = results?.values as ArrayList<StudentItem>?
                adapter.studentsFilterGroups.clear()
                if (filteredStudents != null && filteredStudents.isNotEmpty()) {
                    adapter.studentsFilterGroups.addAll(filteredStudents)
                }
                // A full refresh is needed because the displayed list is replaced wholesale.
                adapter.notifyDataSetChanged()
            }

        }

        /**
         * View holder class for StudentAdapter
         * @param itemView: View
         */
        class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }


    /**
     * Switches the shared progress bar on or off. The Loading branch of the observer calls this.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if(isProcessing) {
            commonProgressBar.visible()
        }
        else {
            commonProgressBar.gone()
        }
    }


    /**
     * Shows the message resource as a snackbar anchored on the list.
     */
    override fun showMessage(message: Int) {
        commonList.showSnackBarMessage(message)
    }


    override fun onDestroyView() {
        // Disposes any search emission still inside its 300 ms delay. Without this, a late
        // emission would set mSearchTerm and reach the list's adapter after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /*
     * Observer for the student list live data
     **/
    private val viewStateObserver = Observer<Resource<StudentListResponse>> {
        when(it) {
            is Resource.Success -> {
                val data = it.data.attributes.classdata
                // A null or empty classdata hides the list and shows the empty-state message
                // instead.
                if (data.isNullOrEmpty()) {
                    commonEmptyMessage.visible()
                    commonList.gone()
                    lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                }
                else {
                    commonList.visible()
                    commonEmptyMessage.gone()
                    // Both lists get the same new data. Any active search term is not reapplied,
                    // so the full list is shown until the text changes again.
                    with(adapter) {
                        students.clear()
                        studentsFilterGroups.clear()
                        studentsFilterGroups.addAll(data)
                        students.addAll(data)
                        notifyDataSetChanged()
                    }
                }
            }
            is Resource.Failure -> {
                // Connection and timeout errors share the no-internet message, an unknown host
                // gets the server-host message, and any other throwable falls back to the
                // empty-data message.
                val errMessage = when (it.throwable) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }
                commonList.showSnackBarMessage(errMessage)
            }
            is Resource.Loading -> isProcessing(it.isLoading)
        }
    }

    /**
     * Collects the delayed search subscriptions so onDestroyView can dispose them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Executor that posts each task to the main looper. The delay operator emits on a background
     * scheduler, and mSearchTerm must be set on the UI thread because it touches the adapter.
     */
    private val mainScheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
    /**
     * Each assignment triggers SearchTermProperty.afterChange. The search field and the toolbar
     * SearchView both write here.
     */
    private var mSearchTerm: String by SearchTermProperty(
        placeholder = "",
        initial = "",
        fragment = this
    )

    /**
     * The cast throws if commonList has no StudentAdapter yet, so callers must run after
     * onViewCreated.
     */
    val adapter: StudentAdapter
        get() = commonList.adapter as StudentAdapter


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_searchitem, menu)
        val menuItem = menu.findItem(R.id.action_search)
        // The cast fails if the menu has no action_search item or its action view is not a
        // SearchView.
        val searchView = menuItem?.actionView as SearchView
        searchView.run {
            val searchManager = this@StudentListFragment.context!!.searchManager
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this@StudentListFragment.activity!!.componentName))
            searchView.setQueryHint("Student Name")
            this.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning true consumes the submit. Results already follow each text change,
                    // so submit does nothing more.
                    return true
                }
                override fun onQueryTextChange(newText: String): Boolean {
                    // Each change starts its own delayed emission and nothing cancels earlier
                    // ones. Typing "ab" sets mSearchTerm to "a" and then to "ab", each about 300
                    // ms after its keystroke.
                    val disposable = Observable.just(newText)
                        .delay(300, TimeUnit.MILLISECONDS)
                        .observeOn(mainScheduler)
                        .subscribe { newValue ->
                            this@StudentListFragment.mSearchTerm = newValue
                        }
                    disposable.addTo(disposables)
                    return true
                }
            })
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The search item is consumed here because its SearchView handles input itself. Every
            // other item goes to the superclass.
            R.id.action_search -> {

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayout(): Int = R.layout.view_common_list


    override fun getMenu(): Int = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(ViewModelProviders.of(this)) {
            // Retains the StudentViewModel scoped to this fragment.
            this@StudentListFragment.viewModel = this.get(StudentViewModel::class.java)
        }
    }

    /**
     * Starts observing the student list of the view model.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing before observing keeps a single registration of viewStateObserver when this
        // method runs again for the same fragment.
        with(this@StudentListFragment.mViewModel.studentsLiveData) {
            removeObserver(viewStateObserver)
            observe(this@StudentListFragment, viewStateObserver)
        }
    }



    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to [Activity.onStart] of the containing
     * Activity's lifecycle.
     */
    override fun onStart() {
        super.onStart()

        // Runs on every start, so the list is fetched again each time the fragment becomes
        // visible.
        activity!!.run {
            if (!this.isConnectedToInternet()) {
                this@StudentListFragment.toast("Please check your internet connection")
                // Offline, only the toast is shown and the fetch below is skipped.
                return@run
            }
            val profileId = SessionUtils.getProfileId(this@StudentListFragment.activity!!)
            // The profile id from the session is sent as a string.
            this@StudentListFragment.mViewModel.fetchStudents(profileId.toString())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputSearch.visible()
        inputSearch.hint = "Search Student..."
        inputSearch.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Uses the same delayed path as the toolbar SearchView. A null text becomes the
                // string "null".
                val disposable = Observable.just(s.toString())
                    .delay(300, TimeUnit.MILLISECONDS)
                    .observeOn(mainScheduler)
                    .subscribe { newValue ->
                        this@StudentListFragment.mSearchTerm = newValue
                    }
                disposable.addTo(disposables)
            }

        })

        with(commonList) {
            // setHasFixedSize tells the RecyclerView that item changes do not alter its own size.
            this.setHasFixedSize(true)
            this.itemAnimator = DefaultItemAnimator()
            this.layoutManager = LinearLayoutManager(this@StudentListFragment.context)
            // The adapter must exist before any search change or data arrives, because the adapter
            // getter casts it. reportType comes from the "report" argument and is null if that
            // argument is absent.
            this.adapter =
                StudentAdapter(
                    activity = this@StudentListFragment.activity!!,
                    reportType = arguments?.getString("report")
                )
        }

        // The user FAB is hidden, and the add button opens AdmissionEntryActivity when the
        // fragment is still attached to an activity.
        fabMenuUser.gone()
        btnCommonAdd.show()
        btnCommonAdd.setOnClickListener {
            activity?.let {
                it.startActivity<AdmissionEntryActivity>()
            }
        }
    }

    companion object {
    }
}
