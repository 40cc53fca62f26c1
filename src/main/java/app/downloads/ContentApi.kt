package app.downloads

import retrofit2.http.GET as e
import retrofit2.http.Streaming as u_2
import retrofit2.http.Url as v_2
import common.network.BaseApi
import io.reactivex.Single
import okhttp3.ResponseBody

interface ContentApi {

    @e
    @u_2
    fun fetchContentRx(@v_2 contentName: String): Single<ResponseBody>

    @e
    @u_2
    fun fetchContent(@v_2 contentName: String): retrofit2.Call<ResponseBody>

    companion object : BaseApi<ContentApi>(
            "http://content-service.example:8080/",
            ContentApi::class.java)

}
