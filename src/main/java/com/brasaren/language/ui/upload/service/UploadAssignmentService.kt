/*
 * Background job that creates a student assignment on the server, then registers the files waiting
 * in the shared pendingFiles list against the returned id. onHandleWork runs on a JobIntentService
 * worker thread, so its blocking execute calls run in order. It creates the assignment, parses
 * AssignmentId from the reply, and then posts one ContentFileList covering all pending files. The
 * result goes out as a local broadcast on BROADCAST_UPDATE_FILE: status 1 for success, or 2 for
 * failure with a message chosen from the exception type.
 */
package com.brasaren.language.ui.upload.service

import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.assignment.AssignmentDetail
import app.assignment.AssignmentService
import app.assignment.StudentAssignmentService
import app.data.file.ContentFile
import app.data.file.ContentFileList
import app.core.language.features.session.SessionUtils
import app.assignment2.AssignmentRequest
import timber.log.Timber
import com.brasaren.language.R
import o.a.b.b.g.k
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeoutException

class UploadAssignmentService : JobIntentService() {
    companion object {
        /**
         * Static and shared by all instances. This service only reads it, so it uploads whatever
         * callers left there when the work runs.
         */
        @JvmField
        var pendingFiles: ArrayList<AssignmentDetail> = ArrayList()
    }


    override fun onCreate() {
        super.onCreate()
    }

    interface AssignmentUploadListener {
        fun onSuccess(
            fileType: String,
            imageName: String,
            size: String,
            path: String
        )

        fun onUploadError(errorMessage: String)
    }

    /**
     * Failures from every step end in the single catch block that broadcasts status 2. These
     * include network errors, JSON parsing and the number conversion.
     */
    override fun onHandleWork(intent: Intent) {
        intent.getStringExtra("com.brasaren.language:EXTRA_FILE_TYPE")

        val title_ = intent.getStringExtra("com.brasaren.language:EXTRA_ASSIGNMENT_TITLE")

        try {

            val assignment = AssignmentRequest()
            assignment.title = title_
            assignment.description = ""
            assignment.assignmentId = ""
            assignment.fileType = ""
            assignment.teacherId = SessionUtils.getUserId(applicationContext).toString()
            assignment.studentId = SessionUtils.getUserId(applicationContext).toString()
            val date = Date()
            // Both formatters use UTC and format the same Date, so the date and time halves always
            // agree.
            val dd = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
            val time = SimpleDateFormat("HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
            // Builds a UTC-suffixed timestamp from the current time in UTC, e.g. 2024-03-05 14:07:09 UTC gives
            // "2024-03-05T14:07:09.000+0000".
            assignment.createdDate = dd + "T" + time + ".000+0000"

            // execute blocks this worker thread until the server replies.
            val result = StudentAssignmentService.factory!!.get().createStudentAssignment(assignment).execute()
            val response = result.body()?.string()

            // An empty or non-JSON reply makes JSONObject throw, which goes to the catch.
            val jsonObject = JSONObject(response)
            // optString gives an empty string when the key is absent. The toInt below then throws
            // only if there are pending files, after the assignment has already been created.
            val assignmentId = jsonObject.optString("AssignmentId")


            // Edit Update ContentFiles

            val contentFilesList: MutableList<ContentFile> = ArrayList()

            // With no pending files the second request is skipped and success is still broadcast.
            if (pendingFiles.isNotEmpty()) {
                for (data in pendingFiles) {
                    val file = ContentFile()
                    // Each file is tied to the new assignment; its label becomes the path and its
                    // type the file type.
                    file.assignmentId = assignmentId.toInt()
                    file.filePath = data?.label
                    file.fileType = data?.type
                    contentFilesList.add(file)
                }

                val contentFiles = ContentFileList()

                contentFiles.files.addAll(contentFilesList)


                // One request carries all the files together.
                val response1 =
                    AssignmentService.factory!!.get()!!.createAssignmentAsync(contentFiles).execute()
                val editresponseJSON = response1.body()?.string()
                Log.e("EditresponseJSON", editresponseJSON)
            }

            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
            // Status 1 marks success for receivers of this action.
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 1)
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL", "")
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_NAME", "imageName")
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_SIZE", "0")
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", k.d(this, R.string.msg_file_update))
            localBroadcastManager.sendBroadcast(intent)
        } catch (e: java.lang.Exception) {
            Timber.e(e)

            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
            // Default message for any other failure. Refused connections and both timeout types
            // map to the no-internet text, and an unresolvable host maps to the server-host error.
            var resourceId = R.string.err_profile_image
            if (e is ConnectException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is SocketTimeoutException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is TimeoutException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is UnknownHostException) {
                resourceId = com.brasaren.myelsalib.R.string.err_server_host
            }

            intent.putExtra(
                "com.brasaren.language:BUNDLE_KEY_MESSAGE",
                k.d(this, resourceId)
            )
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
