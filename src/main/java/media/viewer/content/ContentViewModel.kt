package media.viewer.content

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.content.model.ActivityItem.ActivityContent
import app.core.network.ServiceFactory
import app.session.SessionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path

/** A content's media files and assessment types, for the question paper screen. */
class ContentViewModel(application: Application) : AndroidViewModel(application) {

    interface ContentMediaApi {
        @GET("curriculum/media/{userId}/{contentId}")
        suspend fun load(@Path("userId") userId: Int, @Path("contentId") contentId: String): ActivityContent.Result

        companion object : ServiceFactory<ContentMediaApi>("http://backend.example/", ContentMediaApi::class.java)
    }

    val contentResult = MutableLiveData<Resource<ActivityContent.Result>>()
    val scope: CoroutineScope get() = viewModelScope
    val repository = Repository()

    inner class Repository {
        fun load(content: ActivityContent, scope: CoroutineScope) {
            scope.launch {
                contentResult.value = Resource.Loading(true)
                contentResult.value = try {
                    Resource.Success(ContentMediaApi.get().load(SessionUtils.getUserId(getApplication()), content.id))
                } catch (e: Exception) {
                    Resource.Failure(e)
                }
                contentResult.value = Resource.Loading(false)
            }
        }
    }
}
