/*
 * Shows the students fetched for the institution id stored in the session, drawing every row with
 * a deactivated look. The view model comes from the host activity. onStart asks its repository to
 * fetch the list, and dataObserver, attached in onActivityCreated, turns each Resource from
 * studentListLiveData into a progress, empty-state, list or error view. The adapter owns a mutable
 * list that the observer refills on each success, so onViewCreated must install it before data
 * arrives.
 */
package com.brasaren.language.ui.manage.deactiveuser

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.base.BaseFragment3
import app.common.data.Resource
import app.util.ViewUtils
import app.groupstudent.ui.StudentViewModel
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.manage.deactiveuser.model.StudentListItem
import com.brasaren.language.ui.manage.deactiveuser.model.StudentListResponse
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.view_common_list.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class DeActiveUserFragment : BaseFragment3<StudentViewModel>() {


    override fun getLayout(): Int {
        return R.layout.view_common_list
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity means fragments of the same activity share one StudentViewModel,
        // including its LiveData and disposables.
        activity?.let {
            mViewModel =
                ViewModelProviders
                    .of(it)
                    .get(StudentViewModel::class.java)
        }
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, so coming back to the fragment fetches again. Without a
        // network only a toast appears, and the list shown last stays on screen.
        val activity = activity!!
        if (ViewUtils.isNetworkAvailable(activity)) {
            val institutionId = SessionUtils.getInstituteId(activity).toString()

            (mViewModel)
                .repository
                .fetchStudentList(
                    institutionId,
                    (mViewModel).disposables
                )

        } else {
            ViewUtils.showToast(this, "Please check your internet connection")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel
            .studentListLiveData
            .also {
                // Removing the observer before observing keeps it attached only once even if
                // onActivityCreated runs again. LiveData throws if the same observer is added
                // under a different owner.
                it.removeObserver(dataObserver)
            }
            .observe(this, dataObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonList.setHasFixedSize(true)
        commonList.itemAnimator = DefaultItemAnimator()
        commonList.layoutManager = LinearLayoutManager(context)
        // The report argument goes to the adapter as reportType, and a missing bundle or key gives
        // null.
        val filter = arguments?.getString("report")
        val adapter = DeactiveUserAdapter(filter)

        commonList.adapter = adapter
    }

    /**
     * The adapter starts empty. Items arrive only through the observer, which clears and refills
     * students and then redraws every row.
     */
    class DeactiveUserAdapter(
        var reportType: String?,
        val students: ArrayList<StudentListItem> = ArrayList<StudentListItem>()
    ) :
        RecyclerView.Adapter<DeactiveUserAdapter.StudentViewHolder>() {
        class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun getItemCount(): Int {
            return students.size
        }

        override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
            val student: StudentListItem = students[position]
            holder.itemView.run {
                findViewById<TextView>(R.id.lblStudentName)
                    .text = student.name
                findViewById<TextView>(R.id.lblStudentMobileNo)
                    .text = student.mobile

                // Every row swaps the circular profile image for the plain image showing the
                // deactive drawable, whatever the student.
                ViewUtils.show(findViewById<ImageView>(R.id.imv_deactiveProfile))
                ViewUtils.hide(findViewById<CircleImageView>(R.id.imv_studentProfile))


                val context = ViewUtils.context(holder.itemView)

                // Glide loads the drawable into the image that was just made visible.
                ViewUtils.glide(context)
                    .load(R.drawable.deactive)
                    .into(holder.itemView.findViewById<ImageView>(R.id.imv_deactiveProfile))

                val classView = findViewById<TextView>(R.id.lblStudentClass)
                // The class label is hidden only if the inflated row contains that view.
                classView?.let {
                    ViewUtils.hide(it)

                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
            return StudentViewHolder(
                ViewUtils.inflate(
                    parent,
                    R.layout.item_student
                )
            )
        }
    }

    private val dataObserver
            : Observer<Resource<StudentListResponse>> = object : Observer<Resource<StudentListResponse>> {
        override fun onChanged(resource: Resource<StudentListResponse>) {
            when (resource) {
                is Resource.Loading -> isProcessing(resource.isLoading)
                is Resource.Success -> if (resource.data.responseList.isEmpty()) {
                    // An empty response shows the empty-state message and hides the list, but the
                    // adapter keeps its old items.
                    ViewUtils.show(commonEmptyMessage)
                    ViewUtils.hide(commonList)
                    lblCommonEmptyMessage.setText(R.string.msg_empty_student_list)
                } else {
                    val students = resource.data.responseList
                    ViewUtils.show(commonList)
                    ViewUtils.hide(commonEmptyMessage)

                    (commonList.adapter as DeactiveUserAdapter).let {
                        // The cast depends on onViewCreated having set a DeactiveUserAdapter.
                        it.students.clear()
                        it.students.addAll(students)
                        it.notifyDataSetChanged()
                    }
                }
                is Resource.Failure -> {
                    var resId = com.brasaren.myelsalib.R.string.err_empty_data
                    // Branches are checked in order, and the default is err_empty_data.
                    // SocketTimeoutException is not a TimeoutException, so it needs its own
                    // branch. A socket timeout skips the first two branches, matches the third and
                    // gives msg_no_internet, while an unknown host gives err_server_host.
                    when (resource.throwable) {
                        is ConnectException ->
                            resId = com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException ->
                            resId = com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException ->
                            resId = com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException ->
                            resId = com.brasaren.myelsalib.R.string.err_server_host
                    }

                    ViewUtils.showSnackbar(
                        commonList, resId
                    )
                }
            }
        }
    }

    override fun isProcessing(isLoading: Boolean) {
        // Called with the flag carried by Loading resources in the observer.
        if (isLoading) ViewUtils.show(commonProgressBar) else ViewUtils.hide(commonProgressBar)
    }

    override fun showMessage(resId: Int) {
        ViewUtils.showSnackbar(commonList, resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
