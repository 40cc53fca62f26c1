// Stand-in for AWS S3 transfer utility types (see TransferUtility).
package com.amazonaws.mobileconnectors.s3.transferutility

enum class TransferState { WAITING, IN_PROGRESS, PAUSED, RESUMED_WAITING, COMPLETED, CANCELED, FAILED, UNKNOWN }

interface TransferListener {
    fun onStateChanged(id: Int, state: TransferState)
    fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long)
    fun onError(id: Int, ex: Exception)
}

class TransferUtilityOptions {
    private var threads = 2
    /**
     * Stored but never read, unlike the SDK's thread pool setting.
     */
    fun setTransferThreadPoolSize(size: Int) { threads = size }
}
