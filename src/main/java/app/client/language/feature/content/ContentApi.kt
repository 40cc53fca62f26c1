/*
 * A Retrofit service that posts a curriculum file's content status as the JSON body and returns
 * the raw response body. The companion ServiceFactory builds the service for this interface.
 */
package app.client.language.feature.content

import lang.app.core.feature.curriculum.model.QuestionPaperFile
import app.core.network.ServiceFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Reports how a curriculum media file was viewed. */
interface ContentApi {
    @POST("curriculum/contentStatus")
    fun fetchContent(@Body status: QuestionPaperFile.ContentStatus): Call<ResponseBody>

    companion object : ServiceFactory<ContentApi>("http://backend.example/", ContentApi::class.java)
}
