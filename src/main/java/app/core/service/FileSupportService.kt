/*
 * Posts one file as multipart to the user's upload path from a coroutine. createPart builds the
 * part that both methods take.
 */
package app.core.service

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import java.io.File
import java.net.URLConnection

/** Uploads one file of a user; the reply's responseList[0].FilePath is its server path. */
interface FileSupportService {
    @Multipart
    @POST("UploadImagesAndVideos/uploadFiles/{userId}")
    suspend fun uploadFile(@Path("userId") userId: String, @Part file: MultipartBody.Part): ResponseBody

    /**
     * Same endpoint and parameters as uploadFile.
     */
    @Multipart
    @POST("UploadImagesAndVideos/uploadFiles/{userId}")
    suspend fun upload(@Path("userId") userId: String, @Part file: MultipartBody.Part): ResponseBody

    companion object {
        fun createPart(file: File): MultipartBody.Part {
            // Guessed from the name's extension: a .png name gives image/png, and unknown
            // extensions fall back to octet-stream.
            val type = MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            // The part is the "file" form field and carries the file's own name.
            return MultipartBody.Part.createFormData("file", file.name, RequestBody.create(type, file))
        }
    }
}
