/*
 * Retrofit interface that posts a QuestionPaperFile as the request body and returns the raw
 * response. Its companion is the ServiceFactory bound to this interface and its base URL.
 */
package com.app.language.core.status

import app.core.network.ServiceFactory
import com.app.language.core.status.model.ContentModels.QuestionPaperFile
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Posts a user's content status (stand-in path). */
interface ContentStatusApi {
    @POST("backend/postContentStatus")
    fun postStatus(@Body status: QuestionPaperFile): Call<ResponseBody>

    companion object : ServiceFactory<ContentStatusApi>("http://content-service.example:8080/", ContentStatusApi::class.java)
}
