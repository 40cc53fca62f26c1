/*
 * Runs under WorkManager as a coroutine worker. It parses the builder JSON, adds topic, subject
 * and type from its input data, uploads a local file when one is named, and posts the merged
 * object through LibraryAPI.createContent. FileSupportService comes from Koin through
 * KoinComponent. Any exception during parsing, upload or sending becomes a failure with a generic
 * message, so an observer always finds "message" in the output.
 */
package com.brasaren.language.ui.mylibrary

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.core.service.FileSupportService
import com.brasaren.language.ui.mylibrary.data.LibraryAPI
import com.brasaren.language.ui.utils.SessionUtils
import com.google.gson.JsonParser
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber
import java.io.File

/**
 * Sends the content a CreateContentFragment built: input "content_param" (Gson JSON of
 * LibraryContent.ContentModelBuilder), "content_topic", "content_subject", "type"; output "message" and
 * "file_path", the path the content was sent with.
 * A picked file on the device is uploaded first and sent as the server's path of it; links and
 * content without a file go as they are.
 */
class CreateContentWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    override suspend fun doWork(): Result {
        val json = inputData.getString("content_param")
        // Missing or empty input fails at once, before any network call.
        if (json.isNullOrEmpty()) return Result.failure(workDataOf("message" to "Invalid content arguments provided"))
        return try {
            // These keys overwrite any of the same name in the JSON; a missing input value is
            // stored as JSON null.
            val request = JsonParser.parseString(json).asJsonObject.apply {
                addProperty("topic", inputData.getString("content_topic"))
                addProperty("subject", inputData.getString("content_subject"))
                addProperty("root_type", inputData.getString("type"))
            }
            // A missing key and a JSON null both leave path null, and then nothing is uploaded.
            var path = request.get("file_path")?.takeUnless { it.isJsonNull }?.asString
            // Only a path to an existing regular file is uploaded; a link or a server path fails
            // isFile and is sent unchanged.
            if (path != null && File(path).isFile) {
                val upload = get<FileSupportService>().upload(SessionUtils.getUserId(applicationContext).toString(), FileSupportService.createPart(File(path)))
                // Replaces the local path with "FilePath" from the first responseList entry. A
                // reply without it throws, and the work ends as a failure.
                path = JSONObject(upload.string()).getJSONArray("responseList").getJSONObject(0).getString("FilePath")
                request.addProperty("file_path", path)
            }
            val answer = JSONObject(LibraryAPI.get().createContent(request).string())
            // optString returns an empty string when the reply has no "message".
            Result.success(workDataOf("message" to answer.optString("message"), "file_path" to path))
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(workDataOf("message" to "Something went wrong"))
        }
    }
}
