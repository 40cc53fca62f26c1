/*
 * Shows a list of library contents and reports a tapped entry to the hosting activity. onCreate
 * reads the user id and role from the context and passes them to the view model, onViewCreated
 * sets up the list with a ContentAdapter (plus a floating button for teachers), and
 * onActivityCreated then observes the view model's contents and copies each successful result into
 * that adapter. The options menu holds a search view whose hint follows searchType, which the
 * subject and topic menu items switch and onPrepareOptionsMenu shows as the checked item. The host
 * activity must implement OnContentSelectedListener.
 */
package app.assignment.detail

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import app.attachment.getFileIconRes
import app.common.data.Resource
import com.edu.language.common.base.BaseFragment2
import com.edu.language.ui.login.User.UserRole
import app.library.data.LibraryContent
import app.library.data.StudentLibraryViewModel
import com.edu.language.ui.session.role
import com.edu.language.ui.session.userId
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.searchManagerOf as getSearchManager
import app.util.inflate
import org.koin.androidx.viewmodel.ext.android.viewModel

class LibraryContentFragment : BaseFragment2() {

    override val menu: Int
        get() = R.menu.menu_student_lib_content

    override val layout: Int
        get() = R.layout.common_list_horizontal_progress

    private lateinit var searchView: SearchView

    var listener: OnContentSelectedListener? = null

    private var selectedContent: LibraryContent? = null

    private lateinit var userRole: UserRole

    private val viewModel: StudentLibraryViewModel by viewModel()

    /**
     * Starts as subject search. The observer writes to the lateinit searchView, so the value may
     * only change after onCreateOptionsMenu has assigned it, as menu selections do; any value
     * other than the two constants leaves the hint unchanged.
     */
    private var searchType: Int by Delegates.observable(ACTION_SEARCH_BY_SUBJECT) { _, _, newValue ->
        if (newValue == ACTION_SEARCH_BY_SUBJECT) searchView.queryHint = getString(R.string.hint_search_by_subjects)
        else if (newValue == ACTION_SEARCH_BY_TOPIC) searchView.queryHint = getString(R.string.hint_search_by_topics)
    }

    interface OnContentSelectedListener {
        fun onContentSelected(content: LibraryContent, userRole: UserRole)
        fun onContentCleared()
    }

    /**
     * Only Success states reach the list; any other state is ignored, so the previous entries stay
     * on screen. Each success replaces the whole list rather than merging, and the cast relies on
     * onViewCreated having installed a ContentAdapter first.
     */
    private val contentObserver =
        Observer<Resource<List<LibraryContent>>> {
            when (it) {
                is Resource.Success -> {
                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).run {
                        (adapter as ContentAdapter).run {
                            contents.clear()
                            contents.addAll(it.data)
                            notifyDataSetChanged()
                        }
                    }
                }
                else -> {}
            }
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tied to the view's lifecycle so updates stop once the view is destroyed and resume for a
        // recreated view.
        viewModel.getContents().observe(viewLifecycleOwner, contentObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host without the interface fails at once instead of dropping selections
        // silently.
        if (context is OnContentSelectedListener) listener = context
        else throw RuntimeException("$context must implement OnContentSelectedListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = context!!.userId()
        // Any role id other than the student id is treated as a teacher.
        userRole =
            if (context!!.role() == UserRole.STUDENT.id) UserRole.STUDENT
            else UserRole.TEACHER
        viewModel.setUserIdAndRole(userId.toString(), userRole)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Assigning searchView here is what makes later searchType changes valid.
        searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.run {
            queryHint = getString(R.string.subject)
            val searchManager = this@LibraryContentFragment.context!!.getSearchManager()
            setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    lifecycleScope.launch {
                        delay(300L)
                    }
                    return true
                }
            })
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the adapter's click callback finds no listener and its safe call does
        // nothing.
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search_subject -> {
                searchType = ACTION_SEARCH_BY_SUBJECT
                true
            }
            R.id.action_search_topic -> {
                searchType = ACTION_SEARCH_BY_TOPIC
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Any searchType except topic checks the subject item; with the default 1001,
            // action_search_subject is checked and every other item, including action_search, is
            // unchecked.
            item.isChecked = item.itemId ==
                    if (searchType != ACTION_SEARCH_BY_TOPIC)
                        R.id.action_search_subject
                    else
                        R.id.action_search_topic
        }
    }

    override fun onStart() {
        super.onStart()
        setTitle("Contents")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // userRole was set in onCreate, which runs before onViewCreated, so the lateinit is ready
        // here.
        if (userRole == UserRole.TEACHER)
            requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab).run {
                show()
                setOnClickListener {
                    launchContentLoad(this@LibraryContentFragment.context!!)
                }
            }
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@LibraryContentFragment.context)
            // A tap records the content and forwards it together with the current role to the
            // host.
            adapter = ContentAdapter {
                selectedContent = it
                listener?.onContentSelected(it, userRole)
            }
        }
    }

    private fun launchContentLoad(context: Context) {
        lifecycleScope.launch { }
    }

    /**
     * contents is public because the fragment's observer fills it directly and then calls
     * notifyDataSetChanged.
     */
    class ContentAdapter(
        val contents: ArrayList<LibraryContent> = ArrayList(),
        private val itemClick: (LibraryContent) -> Unit
    ) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

        class ContentViewHolder(v: View, val itemClick: (LibraryContent) -> Unit) :
            RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int = contents.size

        /**
         * The second line joins subject and level, e.g. subject "Math" and level "B1" give "Math |
         * B1"; a null mimeType becomes an empty string before the icon lookup.
         */
        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) = contents[position].let { content ->
            holder.itemView.run {
                findViewById<TextView>(R.id.studentLibContentName).text = content.title
                findViewById<TextView>(R.id.studentLibContentSubject).text = "${content.subject} | ${content.level}"
                findViewById<ImageView>(R.id.imgStudentLibContentType).setImageResource(getFileIconRes(content.mimeType ?: ""))
                // Reassigned on every bind so a recycled row reports the content it currently
                // shows, not an earlier one.
                setOnClickListener { holder.itemClick(content) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ContentViewHolder(
            parent.inflate(R.layout.item_library_content), itemClick
        )
    }

    companion object {
        /**
         * Plain codes for searchType, compared only with each other and not tied to menu ids.
         */
        const val ACTION_SEARCH_BY_SUBJECT = 1001
        const val ACTION_SEARCH_BY_TOPIC = 2002
    }

}
