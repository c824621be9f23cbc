/*
 * Binds a timeout to a call, an HTTP/2 stream or a socket and reacts to expiry according to the
 * constructor used. Callers enter() the timeout before blocking work and call throwIfTimedOut
 * afterwards, which exits it and raises the kind-specific exception if the deadline passed.
 */
package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import okhttp3.Call
import okhttp3.internal.http2.ErrorCode

/**
 * One timeout type for three targets. Kind 0 cancels a Call, 1 resets an Http2Stream and 2 closes
 * a Socket.
 */
class TimeoutWatchdog : AsyncTimeout {
    /**
     * Fixed by the constructor; every override switches on it and casts target to match.
     */
    val kind: Int
    val target: Any

    constructor(call: Call) : super() {
        kind = 0
        target = call
    }

    constructor(stream: Http2Stream) : super() {
        kind = 1
        target = stream
    }

    constructor(socket: Socket) : super() {
        kind = 2
        target = socket
    }

    /**
     * Stream and socket timeouts surface as SocketTimeoutException carrying the cause, while call
     * timeouts keep the superclass exception.
     */
    public override fun newTimeoutException(cause: IOException?): InterruptedIOException {
        when(kind) {
            0 -> return super.newTimeoutException(cause)
            1 -> {
                val socketTimeoutException = SocketTimeoutException("timeout")
                if (cause != null) { socketTimeoutException.initCause(cause) }
                return socketTimeoutException
            }
            2 -> {
                val socketTimeoutException = SocketTimeoutException("timeout")
                if (cause != null) { socketTimeoutException.initCause(cause) }
                return socketTimeoutException
            }
            else -> { return super.newTimeoutException(cause) }
        }
    }

    override fun timedOut() {
        when(kind) {
            0 -> {
                val call = target as Call
                call.cancel()
            }
            1 -> {
                val stream = target as Http2Stream
                // Resets the stream, then may schedule a connection ping.
                stream.closeLater(ErrorCode.CANCEL)

                // Schedule a ping unless one is still awaiting its pong.
                val http2Connection = stream.connection
                synchronized(http2Connection) {
                    // Returning inside synchronized leaves timedOut itself, e.g. 3 pings sent and
                    // 2 pongs received skip scheduling.
                    if (http2Connection.pongsReceived < http2Connection.pingsSent) {
                        return
                    }
                    http2Connection.pingsSent = http2Connection.pingsSent + 1
                    // The ping is counted before it is queued, so a second timeout in the meantime
                    // sees an unanswered ping and schedules none.
                    http2Connection.nextPingAtNanos = System.nanoTime() + 1000000000L
                }
                // Queued with no delay, outside the connection lock.
                http2Connection.writerQueue.schedule(PingTask(
                    http2Connection, http2Connection.connectionName + " ping",
                    1),0)
            }
            else -> {
                val socket = target as Socket
                try {
                    socket.close()
                } catch (e: Exception) {
                    logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
                } catch (e: AssertionError) {
                    // Only the known Android getsockname failure is logged; any other
                    // AssertionError propagates.
                    if (e.isIgnorableAssertion()) {
                        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
                    } else {
                        throw e
                    }
                }
            }
        }
    }

    fun throwIfTimedOut() {
        if (this.exit()) {
            throw newTimeoutException(null)
        }
    }

    companion object {
        private val logger = java.util.logging.Logger.getLogger("okio.Okio")

        /** Android's socket close can fail with "getsockname failed"; that assertion is only logged. */
        private fun AssertionError.isIgnorableAssertion(): Boolean =
            cause == null && message?.contains("getsockname failed") == true
    }
}
