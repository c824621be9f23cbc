/*
 * Presents a header block split across CONTINUATION frames as one Source. read returns the current
 * frame's payload. When that payload is used up, read parses the next 9-byte frame header,
 * requires a continuation frame on the same stream, and reports end once END_HEADERS has been
 * seen. The public fields hold the current frame's state, and the first check compares against
 * whatever streamId holds.
 */
package unnamed

import java.io.IOException
import java.util.logging.Level
import okhttp3.internal.http2.Http2
import okhttp3.internal.http2.Http2Reader
import okhttp3.internal.readMedium
import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.Timeout

/** Reads a sequence of continuation frames, folding continuation bytes into the headers frame.  */
class Http2ContinuationSource(
        val source: BufferedSource) : Source {
    var payloadLength = 0
    var flags = 0
    var streamId = 0
    var bytesLeft = 0
    var padding = 0

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long { // Read the next continuation frame, if necessary.
        while (bytesLeft == 0) {
            // This class never sets padding, so only a value assigned from outside is skipped.
            source.skip(padding.toLong())
            padding = 0
            // END_HEADERS on the frame just consumed means the block is complete.
            if (flags and Http2.FLAG_END_HEADERS != 0) return -1L
            val previousStreamId = streamId
            // The 24-bit payload length becomes the byte budget for this frame.
            val left: Int = source.readMedium().also { bytesLeft =  it}
            payloadLength = left

            val type = source.readByte().toInt() and 0xff

            flags = source.readByte().toInt() and 0xff
            if (Http2Reader.logger.isLoggable(Level.FINE)) {
                Http2Reader.logger.fine(
                    Http2.frameLog(true, streamId, payloadLength, type, flags)
                )
            }
            // Clears the reserved high bit of the stream identifier.
            streamId = source.readInt() and 0x7fffffff
            if (type != Http2.TYPE_CONTINUATION) throw IOException("$type != TYPE_CONTINUATION")
            if (streamId != previousStreamId) throw IOException("TYPE_CONTINUATION streamId changed")
        }

        // Limiting the read to bytesLeft keeps the next frame header from being returned as data;
        // with a byteCount of 8192 and 100 bytes left, at most 100 are read.
        val read: Long = source.read(sink, minOf(byteCount, bytesLeft.toLong()))
        if (read == -1L) return -1L
        bytesLeft -= read.toInt()
        return read
    }

    @Throws(IOException::class)
    override fun timeout(): Timeout {
        return source.timeout()
    }

    /**
     * Closing does nothing, so the underlying source stays open.
     */
    @Throws(IOException::class)
    override fun close() {
    }
}
