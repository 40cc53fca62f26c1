/*
 * Fetches a content's media, posts earned coins and reads assessment status, each into its own
 * LiveData of Resource. All three public methods run through load, which launches in
 * viewModelScope and calls the nested MediaApi service. A call made before an earlier one finishes
 * runs alongside it, and both write to the same LiveData.
 */
package app.feature.main.data.assessment.viewer

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.content.model.ActivityItem.ActivityContent
import app.core.network.ServiceFactory
import app.feature.main.data.assessment.viewer.status.AssessmentStatusResponse
import app.feature.main.data.common.actions.CoinAction
import app.feature.main.data.common.actions.coins.CoinsResponse
import app.session.SessionUtils
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** A curriculum content's media for the video player, and the coins and results earned on it. */
class QuestionPaperViewModel(application: Application) : AndroidViewModel(application) {

    interface MediaApi {
        @GET("curriculum/media/{userId}/{contentId}")
        suspend fun contentMedia(@Path("userId") userId: Int, @Path("contentId") contentId: String): ActivityContent.ContentMedia

        @POST("curriculum/coins")
        suspend fun addCoins(@Body action: CoinAction): CoinsResponse

        /**
         * Path order here is content id first, then user id.
         */
        @GET("curriculum/assessmentStatus/{contentId}/{userId}")
        suspend fun assessmentStatus(@Path("contentId") contentId: String, @Path("userId") userId: String): AssessmentStatusResponse

        companion object : ServiceFactory<MediaApi>("http://backend.example/", MediaApi::class.java)
    }

    val contentMedia = MutableLiveData<Resource<ActivityContent.ContentMedia>>()
    val updatedCoins = MutableLiveData<Resource<CoinsResponse>>()
    val updatedAssessment = MutableLiveData<Resource<AssessmentStatusResponse>>()

    /**
     * Each call sets Loading(true), runs the request, then sets Loading(false) and finally Success
     * or Failure, so observers always get the loading flag cleared before the outcome.
     */
    private fun <T> load(target: MutableLiveData<Resource<T>>, call: suspend () -> T) {
        viewModelScope.launch {
            target.value = Resource.Loading(true)
            val result = try {
                Resource.Success(call())
            } catch (e: Exception) {
                Resource.Failure(e)
            }
            target.value = Resource.Loading(false)
            target.value = result
        }
    }

    fun requestMediaContent(content: ActivityContent) =
        load(contentMedia) { MediaApi.get().contentMedia(SessionUtils.getUserId(getApplication()), content.id) }

    fun addContentAction(action: CoinAction) = load(updatedCoins) { MediaApi.get().addCoins(action) }

    fun updateContentAction(contentId: String, userId: String) =
        load(updatedAssessment) { MediaApi.get().assessmentStatus(contentId, userId) }
}
