/*
 * Loads a content's media list from the server for the signed-in user and swaps in copies saved in
 * the app database. It publishes loading, success or failure through contentResult. Callers start
 * it with repository.load, passing scope.
 */
package media.viewer.content

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.content.model.ActivityItem.ActivityContent
import app.core.network.ServiceFactory
import app.session.SessionUtils
import app.util.getAppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.http.GET
import retrofit2.http.Path

/** A content's media files (a downloaded one as its saved copy) and assessment types, for the question paper screen. */
class ContentViewModel(application: Application) : AndroidViewModel(application) {

    interface ContentMediaApi {
        @GET("curriculum/media/{userId}/{contentId}")
        suspend fun load(@Path("userId") userId: Int, @Path("contentId") contentId: String): ActivityContent.Result

        /**
         * The companion extends ServiceFactory, so ContentMediaApi.get() yields the client that
         * load uses.
         */
        companion object : ServiceFactory<ContentMediaApi>("http://backend.example/", ContentMediaApi::class.java)
    }

    val contentResult = MutableLiveData<Resource<ActivityContent.Result>>()
    val scope: CoroutineScope get() = viewModelScope
    val repository = Repository()

    inner class Repository {
        fun load(content: ActivityContent, scope: CoroutineScope) {
            scope.launch {
                // LiveData.value must be set on the main thread, so the scope passed in has to run
                // there, as viewModelScope does.
                contentResult.value = Resource.Loading(true)
                val loaded = try {
                    val result = ContentMediaApi.get().load(SessionUtils.getUserId(getApplication()), content.id)
                    // A file that DownloadService saved is answered as its downloaded copy.
                    val saved = withContext(Dispatchers.IO) { getApplication<Application>().getAppDatabase().downloadDao.loadAll() }.associateBy { it.detailId }
                    // Matches entries by detailId, where the last of any saved rows sharing one
                    // wins, and replaces them in place. Entries without a saved copy stay as the
                    // server sent them.
                    result.media.replaceAll { saved[it.detailContentId]?.toQuestionPaperFile() ?: it }
                    Resource.Success(result)
                } catch (e: Exception) {
                    Resource.Failure(e)
                }
                // Loading stops before the outcome is set, so observers hide progress and then see
                // success or failure.
                contentResult.value = Resource.Loading(false)
                contentResult.value = loaded
            }
        }
    }
}
