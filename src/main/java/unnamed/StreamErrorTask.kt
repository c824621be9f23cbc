package unnamed

import java.io.IOException
import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode

class StreamErrorTask(
    name: String,
    val connection: Http2Connection,
    val streamId: Int,
    val errorCode: Any,
    val action: Int
) : Task(name, true) {
    // action selects which stream operation this task performs
    override fun runOnce(): Long {
        // 0 only removes the stream; 1 sends RST_STREAM with errorCode and fails the whole connection
        // on write error; others cancel and remove quietly.
        return when (action) {
            0 -> {
                removeStream()
                -1L
            }

            1 -> {
                try {
                    // errorCode must be an ErrorCode here, or the cast throws.
                    connection.writer.rstStream(streamId, errorCode as ErrorCode)
                } catch (e: IOException) {
                    connection.failConnection(e)
                }
                -1L
            }

            else -> {
                try {
                    connection.writer.rstStream(streamId, ErrorCode.CANCEL)
                    synchronized(connection) {
                        connection.streams.remove(streamId)
                    }
                } catch (e: IOException) {}
                -1L
            }
        }
    }

    private fun removeStream() {
        synchronized(connection) {
            connection.streams.remove(streamId)
        }
    }
}
