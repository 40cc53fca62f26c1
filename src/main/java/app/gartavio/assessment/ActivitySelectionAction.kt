/*
 * Handles a pick from an activity list dialog. It writes the chosen name into the fragment's
 * activity field and sets the fragment's activityId from the matching ActivityItem. When the
 * network is available, it passes that activity's content to a ContentCallback built on the
 * fragment's view model. The content comes from the repository's content cache when present, or
 * else from a curriculum service request that runs through the response, success and error
 * handlers. Without network it only shows a no-internet toast.
 */
package app.gartavio.assessment

import android.widget.EditText
import app.curriculum.content.ActivityItem
import app.curriculum.content.ContentCallback
import app.curriculum.content.ContentErrorHandler
import app.curriculum.content.ContentResponseAction
import app.curriculum.content.ContentResponseHandler
import app.curriculum.content.ContentSuccessHandler
import app.curriculum.content.listeners.ContentListener
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import session.StudentIdHelper
import app.util.ViewUtils

class ActivitySelectionAction(private val fragment: ActivitySelectionFragment,
                              private val activities: List<ActivityItem>) : (MaterialDialog, Int, String) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, activityNames: String) {
        fragment.view!!.findViewById<EditText>(R.id.txtActivity).setText(activityNames)
        // Every item is checked, so if several share the chosen name the last one wins; if none
        // match, activityId keeps whatever value the fragment already held.
        for(a in activities){
            if(a.activityName == activityNames) fragment.activityId = a.activityId
        }
        // The text field and activityId are updated before this check, so they change even when
        // the device is offline.
        if (ViewUtils.isNetworkAvailable(fragment.activity!!)) {
            val viewModel = fragment.mViewModel
            val activityId = fragment.activityId
            val studentId = fragment.activity!!.let { StudentIdHelper.studentIdOf(it, "activity!!", it) }
            // Loading is switched on before branching, so it is set on the cached path as well as
            // the request path.
            viewModel.setLoading(true)
            val repository = viewModel.repository
            val listener: ContentListener = ContentCallback(viewModel)
            // Content already loaded for this activity is served from the cache
            val contentMap = if (repository.contentCache.containsKey(activityId)) repository.contentCache[activityId] else null
            // A cached map that exists but is empty is treated as a miss and falls through to a
            // fresh request.
            if (contentMap != null && contentMap.isNotEmpty()) {
                listener.onContentLoaded(contentMap.values.toList())
            } else {
                val request = repository.curriculumService.getActivityContent(activityId, "0", "0", "0", studentId)
                    .map(ContentResponseAction(ContentResponseHandler(repository)))
                ViewUtils.withSchedulers(request, repository.schedulerProvider)
                    .subscribe(ContentSuccessHandler(repository, activityId, listener), ContentErrorHandler(listener))
                    .let { ViewUtils.addTo(it, repository.disposables) }
            }
        } else {
            ViewUtils.showToast(fragment, R.string.err_no_internet)
        }
    }
}
