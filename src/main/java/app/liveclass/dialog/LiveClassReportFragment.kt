/*
 * Shows a live class attendance report. The fragment puts its live class id into
 * liveClassViewModel.liveClassIdInput when the view is created, and observes that model's report.
 * Each report arrives as a Resource. On a failure, the list is hidden and a message with an icon
 * is shown, both chosen by exception type. On a success, students are split by status into
 * attended and not-attended counts on two chips, and the whole list is copied into the nested
 * adapter's own list. The id must be passed in the arguments under "liveclass_id".
 */
package app.liveclass.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.common.data.Resource
import app.liveclass.dialog.response.AssignedToResponse
import app.liveclass.dialog.response.StudentAttendance
import app.garrilor.data.GarriLorViewModel
import app.util.ViewUtils
import com.brasaren.language.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class LiveClassReportFragment : BaseFragment2() {
  /**
   * LazyThreadSafetyMode.NONE does no locking, so the first access must not race between threads.
   */
  private val liveClassViewModel: GarriLorViewModel by lazy(LazyThreadSafetyMode.NONE) {
    virtualModel(this, GarriLorViewModel::class, null, null)
  }
  /**
   * Set in onCreate; because it is lateinit, reading it earlier throws.
   */
  private lateinit var mLiveClassId: String

  override fun getLayout(): Int {
    return R.layout.studentreport
  }

  override fun getMenu(): Int {
    return 0
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Tied to viewLifecycleOwner, so the observer only runs while a view exists, which lets it
    // call requireView().
    liveClassViewModel.report.observe(viewLifecycleOwner, reportObserver)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Missing arguments throw here, and a missing "liveclass_id" key throws a NullPointerException
    // at the !! below.
    val arguments = arguments ?: throw RuntimeException("Invalid assignment id")
    mLiveClassId = arguments.getString("liveclass_id")!!
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Blanks the title and restores the back-arrow icon, undoing the close icon set in
    // onViewCreated.
    setTitle(" ")
    setIcon(R.drawable.ic_arrow_back_white_24dp)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val imageView: MaterialCardView = view.findViewById(R.id.cardViewReport)
    ViewUtils.show(imageView)
    val studentLibContentName: TextView = view.findViewById(R.id.studentLibContentName)
    ViewUtils.hide(view = studentLibContentName)
    val studentLibContentSubject: TextView = view.findViewById(R.id.studentLibContentSubject)
    ViewUtils.hide(view = studentLibContentSubject)
    // Both chips show zero until a successful report overwrites them.
    with(view.findViewById<Chip>(R.id.ll_assignStudents)) {
      text = "Attend: 0 Students"
    }
    with(view.findViewById<Chip>(R.id.ll_assessment)) {
      text = "Not Attend: 0 Students"
    }


    with(view.findViewById<RecyclerView>(R.id.commonHorizontalList)) {
      // If the list view is absent no adapter is set, and the cast to AssignedToAdapter in the
      // success branch would then fail.
      if (this != null) {
        setHasFixedSize(true)
        layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        layoutManager = LinearLayoutManager(context)
        // The click callback is empty, so tapping a row does nothing.
        adapter = AssignedToAdapter {}
      }
    }
    val context = context
    if (context != null) {
      // Offline, only a toast is shown and liveClassIdInput is left unchanged.
      if (ViewUtils.isOnline(context)) {
        liveClassViewModel.liveClassIdInput.value = mLiveClassId
      } else {
        ViewUtils.showToast(this, R.string.err_no_internet)
      }
    }
    setTitle("Live Class Report")
    setIcon(R.drawable.ic_close_white_24dp)
  }

  private val reportObserver = Observer<Resource<AssignedToResponse>> { assignmentReportResponse ->
    if (assignmentReportResponse is Resource.Failure) {
      with(requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)) {
        ViewUtils.hide(this)
      }
      with(requireView().findViewById<TextView>(R.id.commonHorizontalMessage)) {
        ViewUtils.show(this)
      }
      val iconId: Int
      // ConnectException, SocketTimeoutException and TimeoutException give the wifi-off icon with
      // msg_no_internet. UnknownHostException gives err_server_host, and any other throwable gives
      // err_not_assigned.
      val errorId = when (val throwable = assignmentReportResponse.throwable) {
        is ConnectException, is SocketTimeoutException, is TimeoutException -> {
          iconId = R.drawable.ic_portable_wifi_off_white_24dp
          R.string.msg_no_internet
        }
        is UnknownHostException -> {
          // Here throwable is an UnknownHostException, so this when always yields the
          // error-outline icon.
          iconId =
            when (throwable) {
              is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
              is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
              is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
              is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
              else -> R.drawable.ic_error_outline_white_24dp
            }
          R.string.err_server_host
        }
        else -> {
          // None of the four listed types reaches this branch, so this when always falls to its
          // else arm, the error-outline icon.
          iconId =
            when (throwable) {
              is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
              is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
              is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
              is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
              else -> R.drawable.ic_error_outline_white_24dp
            }
          R.string.err_not_assigned
        }
      }
      requireView().findViewById<TextView>(R.id.commonHorizontalMessage).also { message ->
        message.setText(errorId)
        message.setStartDrawable(iconId)
      }
    } else if (assignmentReportResponse is Resource.Success) {
      // A Success whose data is null throws at the !!.
      val assignedTo = assignmentReportResponse.data!!.responseList
      with(requireView().findViewById<TextView>(R.id.commonHorizontalMessage)) {
        ViewUtils.hide(this)
      }
      with(requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)) {
        ViewUtils.show(this)
      }
      //Attended
      val list = ArrayList<StudentAttendance>()
      //Not attended (status "A")
      val listNotPresent = ArrayList<StudentAttendance>()
      // Only a status equal to "A" counts as not attended; any other value, null included, counts
      // as attended. For example, statuses "P", "A", null give Attend: 2 and Not Attend: 1.
      assignedTo.forEach { assignedTome ->
        var status = assignedTome.status
        if (status=="A") {
          listNotPresent.add(assignedTome)
        }
        else{
          list.add(assignedTome)
        }
      }
      requireView().findViewById<Chip>(R.id.ll_assignStudents).also {
        it.text = "Attend: " + list.size + " Students"
      }
      requireView().findViewById<Chip>(R.id.ll_assessment).also {
        it.text = "Not Attend: " + listNotPresent.size + " Students"
      }
      // The adapter receives every student, not only those who attended.
      with(
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter as AssignedToAdapter
      ) {
        with(this.assignedTo) {
          // The adapter keeps its own list, so it is emptied and refilled in place.
          // notifyDataSetChanged then rebinds every row.
          clear()
          addAll(assignedTo)
        }
        notifyDataSetChanged()
      }
    }

  }

  /**
   * Shows one row per student from assignedTo, which the fragment's observer fills. itemClick is
   * passed on to each view holder.
   */
  class AssignedToAdapter(
    val assignedTo: ArrayList<StudentAttendance> = ArrayList(),
    val itemClick: (StudentAttendance) -> Unit
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return AssignedToViewHolder(
        v = parent.inflate(R.layout.item_submitted_assignment),
        itemClick = itemClick
      )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      with(holder as AssignedToViewHolder) {
        with(assignedTo[position]) {
          with(itemView) {
            findViewById<TextView>(R.id.lblStudentName).apply {
              // An empty name is shown as "No name".
              text = if (studentName.isNotEmpty()) studentName else "No name"


            }
            findViewById<ImageView>(R.id.imgAssignmentStatus).also { imageView ->
              imageView.setImageResource(R.drawable.ic_assessment_white_24dp)
            }
            findViewById<TextView>(R.id.lblDueDate).also { timeView ->
              timeView.text = ""

            }
            with(findViewById<TextView>(R.id.lblStatus)) {

                // Uses the same "A" rule as the chip counts, so row labels agree with the totals.
                text = if(status=="A"){
                  "Not Attend"
                } else "Attend"

            }
          }
          // The listener is set on each bind, so it always passes the student now bound to this
          // row.
          itemView.setOnClickListener {
            holder.itemClick(this)
          }
        }
      }
    }

    override fun getItemCount(): Int {
      return assignedTo.size
    }

    /**
     * Holds nothing but the click callback; the views are looked up again on each bind.
     */
    class AssignedToViewHolder(
      v: View,
      val itemClick: (StudentAttendance) -> Unit
    ) : RecyclerView.ViewHolder(v)

  }

  companion object
}
