/*
 * Sends RST_STREAM with CANCEL for one HTTP/2 stream, then removes that stream from the
 * connection's map under its lock.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode

class CancelStreamTask(
    name: String,
    val connection: Http2Connection,
    val streamId: Int,
    val headers: List<*>,
    cancelable: Boolean
) : Task(name, true) {
    override fun runOnce(): Long {
        try {
            connection.writer.rstStream(streamId, ErrorCode.CANCEL)
            synchronized(connection) {
                connection.streams.remove(streamId)
            }
        } catch (e: IOException) {}
        return -1L
    }
}
