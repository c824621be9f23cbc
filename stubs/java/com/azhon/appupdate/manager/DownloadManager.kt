package com.azhon.appupdate.manager

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.azhon.appupdate.listener.DownloadListener
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stand-in for the app-update library's download manager (io.github.azhon:appupdate, not served
 * here). download() fetches apkUrl over HTTP into the app's cache ("update/apkName"), reports to
 * the listener on the main thread and, when the file is complete, opens the package installer on
 * it through the app's FileProvider (authority "<package>.fileprovider"). cancel() stops it.
 */
class DownloadManager(
    context: Context,
    private val apkUrl: String,
    private val apkName: String,
    private val listener: DownloadListener?,
) {
    private val context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var cancelled = false

    fun download() {
        cancelled = false
        listener?.start()
        val apk = File(File(context.cacheDir, "update").apply { mkdirs() }, apkName)
        // The download runs on a plain thread with no notification, whereas the library runs it in
        // its own service and shows a progress notification by default.
        thread(name = "app-update") {
            try {
                fetch(apk)
                post {
                    listener?.onDownloaded(apk)
                    try {
                        install(apk)
                    } catch (e: Exception) {
                        listener?.onError(e)
                    }
                }
            } catch (e: Exception) {
                apk.delete()
                post { listener?.onError(e) }
            }
        }
    }

    fun cancel() {
        cancelled = true
    }

    private fun fetch(apk: File) {
        val connection = URL(apkUrl).openConnection() as HttpURLConnection
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000
        try {
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode} for $apkUrl")
            }
            val total = connection.contentLength
            var current = 0
            var lastPercent = -1
            connection.inputStream.use { input ->
                apk.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (cancelled) throw IOException("download cancelled")
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        current += read
                        val percent = if (total > 0) (current.toLong() * 100 / total).toInt() else -1
                        if (percent != lastPercent || total <= 0) {
                            lastPercent = percent
                            val done = current
                            post { listener?.onProgress(total, done) }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun install(apk: File) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }

    /** Runs block on the main thread unless the download was cancelled by then. */
    private fun post(block: () -> Unit) {
        mainHandler.post { if (!cancelled) block() }
    }
}
