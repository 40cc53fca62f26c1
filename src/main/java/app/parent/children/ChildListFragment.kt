/*
 * Shows a parent's children in a RecyclerView that is fed by a shared StudentViewModel. onCreate
 * gets the view model, which onActivityCreated and onStart then use. onViewCreated installs the
 * adapter with the optional "report" argument. onActivityCreated attaches the observer to
 * childList, and onStart asks for the list using the session user id. Each Resource state then
 * drives the progress bar, a snackbar, the empty message or a refresh of the adapter. Row taps go
 * to StudentClickListener.
 */
package app.parent.children

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.child.info.ChildInfo
import app.child.info.ChildListResponse
import app.groupstudent.ui.StudentViewModel
import base.ui.BaseFragment3
import com.brasaren.language.ui.manage.addstudent.AddStudentActivity
import com.brasaren.myelsalib.R
import app.util.glide as getGlideContext
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.toast as showToast
import app.util.contextOf as viewContext
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.item_student.view.*
import kotlinx.android.synthetic.main.view_common_list.*
import app.common.data.Resource
import org.jetbrains.anko.startActivity

class ChildListFragment : BaseFragment3<StudentViewModel>() {


    /**
     * Kept as a field so that the same instance can be removed and re-added in onActivityCreated,
     * which stops it from being registered twice.
     */
    private val observer = Observer<Resource<ChildListResponse>> { resource ->
        when (resource) {
            is Resource.Loading -> {
                // Loading only toggles the progress bar and leaves the list and the empty message
                // as they are.
                isProcessing(resource.isLoading)
            }
            is Resource.Failure -> {
                resource.error.apply {
                    // Timeouts and refused connections all map to the no-internet message, and an
                    // unknown host maps to the server-host message. Any other error falls back to
                    // the empty-data text. For example, an UnknownHostException shows
                    // err_server_host.
                    @StringRes val resId = when (this) {
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is ConnectException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_empty_data
                    }
                    showMessage(resId)
                }

            }
            is Resource.Success -> {
                resource.data.apply {
                    // With no children, the list is hidden and the empty message is shown. The
                    // adapter keeps whatever rows it held before, out of sight.
                    if (responseList.isEmpty()) {
                        commonEmptyMessage.show()
                        commonList.hide()
                        lblCommonEmptyMessage.setText(com.brasaren.language.R.string.msg_empty_student_list)
                    } else {
                        commonList.show()
                        commonEmptyMessage.hide()

                        (commonList.adapter as StudentAdapter).apply {
                            groups.clear()
                            groups.addAll(responseList)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        if (isLoading) {
            commonProgressBar.show()
        } else {
            commonProgressBar.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes sure the list and its adapter exist before any observer result can reach them.
        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager =
            LinearLayoutManager(context)
        commonList.adapter =
            StudentAdapter(
                activity!!,
                arguments?.getString("report")
            )

        btnCommonAdd.hide()
        btnCommonAdd.setOnClickListener {
            activity?.let {
                it.startActivity<AddStudentActivity>()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps a single registration if this runs again. Tying it to
        // the fragment stops delivery once the fragment is destroyed.
        mViewModel.childList.apply {
            removeObserver(observer)
            observe(this@ChildListFragment, observer)
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to the screen reloads the list. When offline, only a
        // toast appears and the current rows stay.
        if (activity!!.isNetworkAvailable()) {
            // The session user id is turned into text to fill the userId path segment of the
            // request.
            mViewModel.getChildList(app.session.SessionUtils.getUserId(activity!!).toString())
        } else
            showToast("Please check your internet connection")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(com.brasaren.language.R.id.action_search)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            // Scoping to the activity lets fragments in the same activity share this view model
            // and its childList. This has to happen before onActivityCreated reads mViewModel.
            mViewModel = ViewModelProviders.of(this).get(
                StudentViewModel::class.java)
        }
    }

    override fun getMenu() = 0

    override fun getLayout() = com.brasaren.language.R.layout.view_common_list

    /**
     * Failure messages appear as a snackbar anchored to the list.
     */
    override fun showMessage(message: Int) {
        commonList.showSnackbar(message)
    }

    /**
     * groups is filled and refreshed by the fragment's observer. The adapter itself only reads it.
     */
    class StudentAdapter(
        private val activity: FragmentActivity,
        private val report: String?,
        val groups: ArrayList<ChildInfo> = arrayListOf()
    ) : RecyclerView.Adapter<StudentAdapter.StudentViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            StudentViewHolder(parent.inflate(
                com.brasaren.language.R.layout.item_student))

        override fun getItemCount() = groups.size

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student = groups[position]
            val report = report
            val activity = activity

            holder.itemView.apply {
                lblStudentName.text = student.childName
                // A child with class 5 and board State reads "Class: 5, Board: State".
                lblStudentClass.text = buildString {
                    append("Class: ")
                    append(student.childClass)
                    append(",")
                    append(" Board: ")
                    append(student.childBoard)
                }

                student.imageUrl.let {
                    // With no image URL the row's pending load is cleared and the default image shown,
                    // so a recycled row does not keep the image of the child it showed before.
                    if (!it.isNullOrEmpty()) {
                        // The default user drawable is shown while the image loads and also if the
                        // load fails.
                        holder.itemView.viewContext().getGlideContext()
                            .load(it)
                            .placeholder(com.brasaren.language.R.drawable.user)
                            .error(com.brasaren.language.R.drawable.user)
                            .into(imv_studentProfile)
                    } else {
                        holder.itemView.viewContext().getGlideContext().clear(imv_studentProfile)
                        imv_studentProfile.setImageResource(com.brasaren.language.R.drawable.user)
                    }
                }

                // A fresh listener is set on every bind, so a recycled row opens the child it now
                // shows. A null report becomes an empty string, which leads to the profile screen.
                cv_studentList.setOnClickListener(
                    StudentClickListener(
                        holder,
                        report ?: "",
                        activity,
                        student
                    )
                )
            }
        }


        /**
         * Holds no view references of its own; the row views are reached through itemView.
         */
        class StudentViewHolder(view: View) :
            RecyclerView.ViewHolder(view)
    }
}
