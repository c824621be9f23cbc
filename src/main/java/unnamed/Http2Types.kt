package unnamed

import java.io.IOException
import java.util.logging.Logger
import okhttp3.internal.concurrent.Task
import okhttp3.internal.http2.ErrorCode

/** okhttp's task queue; the tasks it runs are [NamedTask]s. */
typealias TaskQueue = okhttp3.internal.concurrent.TaskQueue

/** The queue's name (okhttp keeps the field internal and prints it as the queue's text). */
val TaskQueue.name: String
    get() = toString()

/**
 * A named task for okhttp's task queues. [execute] runs it once and returns the nanoseconds until it
 * should run again, or -1 to not run again.
 */
abstract class NamedTask(name: String, cancelable: Boolean) : Task(name, cancelable) {
    abstract fun execute(): Long

    override fun runOnce(): Long = execute()
}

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
    abstract fun writeData(streamId: Int, outFinished: Boolean, buffer: Buffer2?, byteCount: Long)

    abstract fun flush()

    /** Closes the connection after an I/O failure. */
    abstract fun failConnection(e: IOException?)

    /** Hears of the peer's settings and of streams the peer opens. */
    abstract class Listener {
        open fun onSettings(connection: Http2Connection, settings: Http2Headers) {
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
class PingTask(val connection: Http2Connection, name: String, val payload: Int) : NamedTask(name, true) {
    override fun execute(): Long {
        try {
            connection.writer.ping(false, payload, 0)
        } catch (e: IOException) {
            connection.failConnection(e)
        }
        return -1L
    }
}

object Http2 {
    @JvmField
    val logger: Logger = Logger.getLogger(okhttp3.internal.http2.Http2::class.java.name)
}

object Http2FrameFormat {
    /** One frame header as okhttp logs it, e.g. `<< 0x00000003     8 CONTINUATION  END_HEADERS`. */
    @JvmStatic
    fun frameLog(streamId: Int, length: Int, type: Int, flags: Int, inbound: Boolean): String =
        okhttp3.internal.http2.Http2.frameLog(inbound, streamId, length, type, flags)
}

object Http2Io {
    /** Reads a 3-byte big-endian unsigned length. */
    @JvmStatic
    fun readMedium(source: BufferedSource): Int =
        (source.readByte().toInt() and 0xff shl 16) or
            (source.readByte().toInt() and 0xff shl 8) or
            (source.readByte().toInt() and 0xff)
}
