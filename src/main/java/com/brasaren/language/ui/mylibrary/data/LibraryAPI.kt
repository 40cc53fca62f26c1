/*
 * A Retrofit interface with suspend functions, so workers call it from coroutines and a failed
 * call throws instead of returning. The companion ServiceFactory supplies the instance that
 * CreateContentWorker gets through LibraryAPI.get().
 */
package com.brasaren.language.ui.mylibrary.data

import app.core.network.ServiceFactory
import app.library.data.Assessment
import app.library.data.LibraryContent
import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Library calls made from the library's workers. */
interface LibraryAPI {
    /**
     * The body is a raw JsonObject, matching the merged object the worker builds, and the reply
     * comes back unparsed as a ResponseBody.
     */
    @POST("my_Library/myLibrary/createContent")
    suspend fun createContent(@Body request: JsonObject): ResponseBody

    @GET("my_Library/myLibrary/getAssessmentsByContentId/{id}")
    suspend fun loadAssessments(@Path("id") contentId: Int?): List<Assessment>

    @POST("my_Library/myLibrary/submitStudentAnswer")
    suspend fun submitUpload(@Body content: LibraryContent): ResponseBody

    companion object : ServiceFactory<LibraryAPI>("http://backend.example/flaskapp/", LibraryAPI::class.java)
}
