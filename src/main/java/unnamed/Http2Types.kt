package unnamed

import java.io.IOException
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Writer
import okhttp3.internal.http2.Settings
import okio.Buffer

/** The queue's name (okhttp keeps the field internal and prints it as the queue's text). */
val TaskQueue.name: String
    get() = toString()

/**
 * The HTTP/2 connection members that the copied stream tasks, sink and timeout use: its streams by
 * id, the frame writer and its queue, and the ping counters.
 */
abstract class Http2Connection(
    val connectionName: String,
    val listener: Listener,
    val writer: Http2Writer,
    val writerQueue: TaskQueue
) {
    val streams = mutableMapOf<Int, Http2Stream>()
    var pingsSent = 0L
    var pongsReceived = 0L
    var nextPingAtNanos = 0L

    /** Sends [byteCount] bytes of [buffer] as DATA on stream [streamId]. */
    abstract fun writeData(streamId: Int, outFinished: Boolean, buffer: Buffer?, byteCount: Long)

    abstract fun flush()

    /** Closes the connection after an I/O failure. */
    abstract fun failConnection(e: IOException?)

    /** Hears of the peer's settings and of streams the peer opens. */
    abstract class Listener {
        open fun onSettings(connection: Http2Connection, settings: Settings) {
        }

        abstract fun onStream(stream: Http2Stream)
    }
}

/** The HTTP/2 stream members that [StreamSink], the stream tasks and [TimeoutWatchdog] use. */
abstract class Http2Stream(val id: Int, val connection: Http2Connection) {
    var writeBytesTotal = 0L
    var writeBytesMaximum = 0L
    val writeTimeout = TimeoutWatchdog(this)
    abstract val sink: StreamSink

    /** The reason the stream was reset, or null while it has none. */
    abstract fun errorCode(): ErrorCode?

    abstract fun waitForIo()

    abstract fun checkOutNotClosed()

    abstract fun cleanUp()

    abstract fun close(rstStatusCode: ErrorCode, errorException: IOException?)

    abstract fun closeLater(errorCode: ErrorCode)
}

/** A connection listener that passes each new stream to [refuseStream]. */
abstract class StreamAction : Http2Connection.Listener() {
    abstract fun refuseStream(stream: Http2Stream)

    override fun onStream(stream: Http2Stream) {
        refuseStream(stream)
    }
}

/** Writes a PING frame carrying [payload]; a failed write fails the connection. */
class PingTask(val connection: Http2Connection, name: String, val payload: Int) : Task(name, true) {
    override fun runOnce(): Long {
        try {
            connection.writer.ping(false, payload, 0)
        } catch (e: IOException) {
            connection.failConnection(e)
        }
        return -1L
    }
}
