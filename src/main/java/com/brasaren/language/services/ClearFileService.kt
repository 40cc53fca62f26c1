package com.brasaren.language.services

import android.content.Intent
import androidx.core.app.JobIntentService
import java.io.File

/**
 * Handles the background job of clearing a file or directory.
 */
class ClearFileService : JobIntentService() {

    /**
     * A missing or empty "directory_path" extra, or a path that no longer exists, ends the work
     * without doing anything.
     */
    override fun onHandleWork(intent: Intent) {
        val path = intent.getStringExtra("directory_path")
        if (!path.isNullOrEmpty()) {
            val file = File(path)
            if (file.exists()) {
                if (file.isDirectory) {
                    // Delete the directory
                    file.deleteRecursively()
                } else file.delete()
            }
        }
    }
}
