/*
 * Runs one HTTP/2 connection listener callback as an OkHttp task built with cancelable set to
 * true. When `type` is 0, it passes settings held in a `Ref` to `onSettings`; any other type hands
 * a stream to `onStream`. An IOException from `onStream` is logged and the stream is closed with
 * PROTOCOL_ERROR.
 */
package unnamed

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Settings

/**
 * 异步任务，用于处理 HTTP/2 连接相关的监听器调用。
 * Asynchronous task used to call listeners related to HTTP/2 connections.
 */
class Http2ListenerTask(
    name: String,
    @JvmField val conn: Http2Connection,
    @JvmField val stream: Any?,
    @JvmField val type: Int
) : Task(name, true) {
    /**
     * 执行异步任务的逻辑。
     * Executes the logic of the asynchronous task.
     */
    override fun runOnce(): Long {
        when (type) {
            0 -> {
                // The settings are read from the `Ref` when the task runs, not when it is built.
                val settingsRef = stream as Ref.ObjectRef<Settings>
                conn.listener.onSettings(conn, settingsRef.element)
            }

            else -> {
                val h2Stream = stream as Http2Stream
                try {
                    conn.listener.onStream(h2Stream)
                } catch (e: IOException) {
                    ErrorLogger.log(
                        "Http2Connection.Listener failure for " + conn.connectionName,
                        4,
                        e
                    )
                    // Closing can throw too, and that exception is swallowed so the task still
                    // finishes.
                    try {
                        h2Stream.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) {
                    }
                }
            }
        }
        // -1 tells the OkHttp task queue not to run this task again.
        return -1
    }
}
