/*
 * Lists class tests for a teacher or a student from ClassTestViewModel. onViewCreated connects the
 * shared showList observer to classTests, and onResume asks the subclass to load for the signed-in
 * user, so the list is fetched again each time the screen returns to the foreground. The teacher
 * and student subclasses differ only in which load they call, whether the create button shows and
 * what a tapped row opens.
 */
package app.classtest.assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.data.Resource
import app.core.main.feature.classtest.ClassTestApi.ClassTest
import app.core.main.feature.classtest.viewmodel.ClassTestViewModel
import app.session.SessionUtils
import app.util.hide
import app.util.isOnline
import app.util.show
import com.brasaren.language.R
import com.brasaren.language.ui.classtest.CreateClassTestActivity
import com.brasaren.language.ui.classtest.CreateDetailsActivity
import com.brasaren.language.ui.contest.young_ruskin.result.YRBPreviewActivity
import org.jetbrains.anko.startActivity

/** Shows [rows] in [view]'s class-test list: a new adapter and the empty label on success, the spinner, an error message. */
internal fun <T> BaseFragment<ClassTestViewModel>.showList(view: View, rows: LiveData<Resource<List<T>>>, adapter: (List<T>) -> RecyclerView.Adapter<*>) {
    val list = view.findViewById<RecyclerView>(R.id.classTestList)
    list.layoutManager = LinearLayoutManager(context)
    // Observed with viewLifecycleOwner, so updates stop when the view is torn down even if the
    // fragment itself lives on.
    rows.observe(viewLifecycleOwner, Observer {
        when (it) {
            is Resource.Loading -> isProcessing(it.isLoading)
            is Resource.Success -> {
                // Each Success builds a fresh adapter from the whole list instead of updating the
                // old one; the empty label is shown only for a zero-length list and hidden
                // otherwise.
                list.adapter = adapter(it.data)
                view.findViewById<TextView>(R.id.classTestEmpty).apply { if (it.data.isEmpty()) show() else hide() }
            }
            is Resource.Failure -> showMessage(R.string.err_message)
        }
    })
}

/** A list of class tests from the server; subclasses load theirs and say what a row opens. */
abstract class ClassTestListFragment : BaseFragment<ClassTestViewModel>() {
    override fun getLayout() = R.layout.fragment_class_test_list
    override fun getMenu() = 0

    abstract fun load(userId: String)
    abstract fun open(test: ClassTest)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so each list screen holds its own classTests
        // data.
        mViewModel = ViewModelProviders.of(this).get(ClassTestViewModel::class.java)
        showList(view, mViewModel.classTests) { TestAdapter(it) }
    }

    override fun onResume() {
        super.onResume()
        // Offline, nothing is loaded and any earlier list stays on screen beside the message.
        if (requireContext().isOnline()) load(SessionUtils.getUserId(requireContext()).toString())
        else showMessage(R.string.err_no_internet)
    }

    /**
     * Rows are bound to tests by position, and a tap calls the subclass's open with that row's
     * test.
     */
    private inner class TestAdapter(private val tests: List<ClassTest>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_class_test, parent, false)) {}

        override fun getItemCount() = tests.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val test = tests[position]
            holder.itemView.findViewById<TextView>(R.id.lblClassTestTitle).text = test.title
            holder.itemView.findViewById<TextView>(R.id.lblClassTestDate).text = test.submissionDate
            holder.itemView.setOnClickListener { open(test) }
        }
    }
}

/** The teacher's class tests: create one, or open one to give it and mark its sheets. */
class TeacherClassTestFragment : ClassTestListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the create screen with no extras.
        view.findViewById<View>(R.id.classTestCreate).setOnClickListener { requireContext().startActivity<CreateClassTestActivity>() }
    }

    override fun load(userId: String) = mViewModel.loadTeacherTests(userId)

    override fun open(test: ClassTest) {
        // Passes the test's fields as extras. filename is the part after the last slash of
        // contentFilePath: a/b/week1.pdf gives week1.pdf, a path without a slash is passed whole,
        // and a null path gives null. The submission date is sent under both date and
        // submissiondt.
        requireContext().startActivity<CreateDetailsActivity>(
            "name" to test.title, "date" to test.submissionDate, "filepath" to test.contentFilePath,
            "filename" to test.contentFilePath?.substringAfterLast('/'), "testId" to test.id,
            "submissiondt" to test.submissionDate)
    }
}

/** The class tests given to the student; a row opens its paper. */
class StudentClassTestFragment : ClassTestListFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared layout's create button is hidden on the student list.
        view.findViewById<View>(R.id.classTestCreate).hide()
    }

    override fun load(userId: String) = mViewModel.loadStudentTests(userId)

    override fun open(test: ClassTest) {
        // A row whose content file path is null or empty does nothing when tapped; otherwise the
        // path opens in YRBPreviewActivity with an empty second argument.
        if (!test.contentFilePath.isNullOrEmpty())
            startActivity(YRBPreviewActivity.createIntent(requireContext(), test.contentFilePath, ""))
    }
}
