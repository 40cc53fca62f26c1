/*
 * Declares a multipart POST that sends one file part for the user id in the path and returns the
 * raw body undecoded. The companion object, a ServiceFactory, builds the service.
 */
package app.core.language.features.profile.data.api

import app.core.network.ServiceFactory
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** Uploads a user's file; the answer lists FilePath, FileName and FileSize. */
interface ImageUploadApi {
    @Multipart
    @POST("UploadImagesAndVideos/uploadFiles/{userId}")
    fun uploadImage(@Path("userId") userId: String, @Part file: MultipartBody.Part): Call<ResponseBody>

    companion object : ServiceFactory<ImageUploadApi>("http://upload.example/", ImageUploadApi::class.java)
}
