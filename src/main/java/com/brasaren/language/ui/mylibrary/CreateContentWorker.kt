package com.brasaren.language.ui.mylibrary

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.brasaren.language.ui.mylibrary.data.LibraryAPI
import com.google.gson.JsonParser
import org.json.JSONObject
import timber.log.Timber

/**
 * Sends the content a CreateContentFragment built: input "content_param" (Gson JSON of
 * LibraryContent.ContentModelBuilder), "content_topic", "content_subject", "type"; output "message".
 */
class CreateContentWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val json = inputData.getString("content_param")
        if (json.isNullOrEmpty()) return Result.failure(workDataOf("message" to "Invalid content arguments provided"))
        return try {
            val request = JsonParser.parseString(json).asJsonObject.apply {
                addProperty("topic", inputData.getString("content_topic"))
                addProperty("subject", inputData.getString("content_subject"))
                addProperty("root_type", inputData.getString("type"))
            }
            val answer = JSONObject(LibraryAPI.get().createContent(request).string())
            Result.success(workDataOf("message" to answer.optString("message")))
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(workDataOf("message" to "Something went wrong"))
        }
    }
}
