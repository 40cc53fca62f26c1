/*
 * Shows the Young Ruskin Bond contest menu in a single column. The rows for a story, photos or a
 * speech go to the host activity's upload callback. The gallery, entries and leaderboard rows
 * start their own activities. When the contest plan is not valid, a last row opens a subscribe
 * dialog whose two choices go to the host as coupon mode or product purchase. A valid coupon
 * redraws the rows, which checks the plan again.
 */
package app.learning.client.features.contest.gallery

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.core.main.feature.contest.ContestColumn
import app.data.api.ActivityLevelViewModel
import app.learning.client.features.subscription.SubscriptionSelector
import app.learning.data.model.ActivityModel
import app.subscription.ClassroomFeatureType
import app.subscription.CouponDialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.ui.contest.young_ruskin.RuskinVideoGalleryActivity
import com.brasaren.language.ui.contest.young_ruskin.result.YRBContestReportActivity
import com.brasaren.language.ui.contest.young_ruskin.result.YRBLeaderBoardActivity

/**
 * The Young Ruskin Bond contest: send a story, photos or a speech, watch the gallery, see the report
 * and the leaderboard; without the contest plan, a way to subscribe (coupon or purchase).
 */
class RuskinBondFragment : Fragment() {
    lateinit var mViewModel: ActivityLevelViewModel
    /**
     * Built in onViewCreated, so showing it before the view exists would throw.
     */
    lateinit var mDialog: MaterialDialog
    val mCouponDialog = CouponDialogFragment()
    /**
     * Built once in onCreate, and handed to the host by both subscribe choices.
     */
    private lateinit var dashboard: ActivityModel

    interface Listener {
        fun onUploadRequested(action: String, filePath: String)
    }

    /**
     * The view model and the dashboard model are set before any view exists, so onViewCreated can
     * rely on both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(requireActivity()).get(ActivityLevelViewModel::class.java)
        // A missing id becomes an empty string rather than null.
        val dashboardId = requireArguments().getString("com.brasaren.language.BUNDLE_DASHBOARD_ID").orEmpty()
        // The fixed name, productId and query describe this contest's plan; only the id comes from
        // the arguments.
        dashboard = ActivityModel(id = dashboardId, name = "Young Ruskin Bond Contest", productId = "YNGRB", query = "YNGRB")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must implement SubscriptionSelector.Listener, or this cast throws.
        val selector = activity as SubscriptionSelector.Listener
        // Index 0 is the coupon choice; any other index, here 1 for "Buy the plan", goes to
        // onProductSelected.
        mDialog = MaterialDialog(requireContext()).title(text = "Subscribe").listItems(items = listOf("Apply a coupon", "Buy the plan")) { _, index, _ ->
            if (index == 0) selector.onModeSelected(SubscriptionSelector.MODE_COUPON, dashboard) else selector.onProductSelected(dashboard)
        }
        // The view is the ContestColumn from onCreateView, so the cast holds.
        observeCoupon(mViewModel, mCouponDialog) { showRows(view as ContestColumn) }
        showRows(view as ContestColumn)
    }

    private fun showRows(column: ContestColumn) {
        // The host must also implement this fragment's Listener, and the cast is checked on every
        // redraw.
        val host = activity as Listener
        // Clearing first keeps a redraw after a valid coupon from adding a second copy of every
        // row.
        column.clear()
        // The action strings "Write", "Image" and "Speech", each with an empty file path, tell the
        // host which upload to begin.
        column.row("Write a story") { host.onUploadRequested("Write", "") }
        column.row("Upload photos") { host.onUploadRequested("Image", "") }
        column.row("Record a speech") { host.onUploadRequested("Speech", "") }
        column.row("Video gallery") { startActivity(Intent(requireContext(), RuskinVideoGalleryActivity::class.java)) }
        column.row("My entries") { startActivity(Intent(requireContext(), YRBContestReportActivity::class.java)) }
        column.row("Leaderboard") { startActivity(Intent(requireContext(), YRBLeaderBoardActivity::class.java)) }
        // Checked on every draw, so this row follows the plan state at that moment.
        if (!ClassroomFeatureType.YOUNG_RUSKIN_BOND_CONTEST.isValid(requireContext())) column.row("Subscribe to the contest") { mDialog.show() }
    }
}
