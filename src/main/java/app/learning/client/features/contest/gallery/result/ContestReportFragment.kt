/*
 * Loads the signed-in user's contest entries and lists them in a column. The request result goes
 * into a LiveData of Resource, which render draws as loading, error or data. Each row shows type,
 * file name and marks, and tapping a row opens the report preview only when that entry has a
 * report URL. Subscriptions are held in a CompositeDisposable that is cleared on destroy.
 */
package app.learning.client.features.contest.gallery.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.contest.gallery.viewmodel.RuskinBondService
import app.core.main.feature.contest.ContestColumn
import app.core.main.feature.contest.loadInto
import app.core.main.feature.contest.render
import app.session.SessionUtils
import com.brasaren.language.ui.contest.young_ruskin.result.YRBPreviewActivity
import io.reactivex.disposables.CompositeDisposable

/** The user's contest entries with their marks; an entry with a report opens it. */
class ContestReportFragment : Fragment() {
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest request state; the observer below redraws the column on each change.
     */
    private val state = MutableLiveData<Resource<ContestEntry.ContestEntryResponse>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even if the
        // fragment lives on.
        state.observe(viewLifecycleOwner) { resource ->
            (view as ContestColumn).render(resource) { entries ->
                if (entries.responseList.isNullOrEmpty()) row("No entries yet")
                entries.responseList.orEmpty().forEach { entry ->
                    row("${entry.fileType}: ${entry.fileName}\nMarks: ${entry.marks ?: "not marked yet"}") {
                        // Rows without a reportUrl do nothing when tapped; with one, the preview
                        // opens with the "YRBCONTEST" tag.
                        entry.reportUrl?.let { startActivity(YRBPreviewActivity.createIntent(requireContext(), it, "YRBCONTEST")) }
                    }
                }
            }
        }
        // The request starts in onViewCreated, so recreating the view fetches the entries again.
        RuskinBondService.factory.get().getEntries(SessionUtils.getUserId(requireContext()).toString()).loadInto(state, disposables)
    }

    override fun onDestroy() {
        // Disposes whatever loadInto added, so no subscription outlives the fragment.
        disposables.clear()
        super.onDestroy()
    }
}
