/*
 * Retrofit interface that downloads a content file by name, offered both as an RxJava Single and
 * as a plain Call.
 */
package app.downloads

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import common.network.BaseApi
import io.reactivex.Single
import okhttp3.ResponseBody

interface ContentApi {

    @GET
    @Streaming
    fun fetchContentRx(@Url contentName: String): Single<ResponseBody>

    @GET
    @Streaming
    fun fetchContent(@Url contentName: String): retrofit2.Call<ResponseBody>

    companion object : BaseApi<ContentApi>(
            "http://content-service.example:8080/",
            ContentApi::class.java)

}
