/*
 * Buffers outgoing data for one HTTP/2 stream and hands it to the connection in amounts allowed by
 * the stream's write window. write emits once 16384 or more bytes are buffered, flush drains
 * everything, and close sends what is left with the finished flag or an empty finishing frame.
 * Window bookkeeping happens under the stream's lock, while the writeData call itself happens
 * outside it.
 */
package unnamed

import kotlin.math.min
import okio.Buffer
import okio.Sink
import okio.Timeout

class StreamSink(
    val stream: Http2Stream,
    val finished: Boolean
) : Sink {
    val sendBuffer = Buffer()
    var closed = false

    override fun write(source: Buffer, byteCount: Long) {
        sendBuffer.write(source, byteCount)
        // Each emitFrame sends as much as the window allows rather than a fixed 16384, so a
        // remainder under 16384 waits for flush or close.
        while (sendBuffer.size >= 16384L) {
            emitFrame(false)
        }
    }

    fun emitFrame(outFinishedOnLastFrame: Boolean) {
        var toWrite: Long
        var outFinished: Boolean
        synchronized(stream) {
            stream.writeTimeout.enter()
            try {
                while (stream.writeBytesTotal >= stream.writeBytesMaximum && !finished && !closed && stream.errorCode() == null) {
                    stream.waitForIo() // Wait until more bytes may be written.
                }
            } finally {
                stream.writeTimeout.throwIfTimedOut()
            }

            stream.checkOutNotClosed() // Kick out if the stream was reset or closed while waiting.
            // Example: with 10000 bytes of window left and 40000 buffered, 10000 go now and the
            // next call waits again for the rest.
            toWrite = min(stream.writeBytesMaximum - stream.writeBytesTotal, sendBuffer.size)
            stream.writeBytesTotal += toWrite
            // The end flag is set only when this frame takes every remaining byte.
            outFinished = outFinishedOnLastFrame && toWrite == sendBuffer.size
        }

        stream.writeTimeout.enter()
        try {
            stream.connection.writeData(stream.id, outFinished, sendBuffer, toWrite)
        } finally {
            stream.writeTimeout.throwIfTimedOut()
        }
    }

    override fun flush() {
        synchronized(stream) {
            stream.checkOutNotClosed()
        }
        while (sendBuffer.size > 0) {
            emitFrame(false)
            stream.connection.flush()
        }
    }

    override fun timeout(): Timeout {
        return stream.writeTimeout
    }

    override fun close() {
        val finishStream: Boolean
        synchronized(stream) {
            if (closed) return
            finishStream = stream.errorCode() == null
        }
        if (!stream.sink.finished) {
            val hasData = sendBuffer.size > 0
            if (hasData) {
                // Emit the remaining data, setting 'finished' on the last chunk.
                while (sendBuffer.size > 0) {
                    emitFrame(true)
                }
            } else if (finishStream) {
                stream.connection.writeData(stream.id, true, null, 0)
            }
        }
        synchronized(stream) {
            closed = true
        }
        stream.connection.flush()
        stream.cleanUp()
    }
}
