/*
 * Both levels are nullable, so fileInfo must be checked before reading status.
 */
package client.android.app.feature.classtest.model.upload

/** The server's answer on a class-test sheet: a message and the sheet's file status ("success"). */
class UploadStatus(val message: String?, val fileInfo: FileInfo?) {
    class FileInfo(val status: String?)
}
