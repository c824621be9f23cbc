package com.azhon.appupdate.listener

import java.io.File

/**
 * Stand-in for the app-update library's download listener (io.github.azhon:appupdate, not served
 * here). DownloadManager calls these on the main thread.
 */
abstract class DownloadListener {
    abstract fun start()

    /** total is -1 when the server sends no length. */
    abstract fun onProgress(total: Int, current: Int)

    abstract fun onDownloaded(apk: File)

    abstract fun onError(e: Throwable)
}
