/*
 * Declares the multipart profile-image upload, with user id, type and user name as query
 * parameters beside the file part, and one shared factory for it.
 */
package app.core.main.features.account

import app.core.network.ServiceFactory
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** The account's uploads: the profile image. */
interface AccountApi {
    @Multipart
    @POST("UploadImagesAndVideos/profileImage")
    fun uploadProfileImage(
        @Query("userId") userId: String,
        @Query("type") type: String,
        @Query("userName") userName: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>
}

/**
 * Only the path prefix of this base URL counts; ServerConfig's interceptor replaces its scheme,
 * host and port.
 */
class ApiProvider : ServiceFactory<AccountApi>("http://backend.example:8080/", AccountApi::class.java) {
    companion object {
        val instance = ApiProvider()
    }
}
