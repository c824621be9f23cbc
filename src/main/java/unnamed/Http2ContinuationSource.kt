package unnamed

import java.io.IOException
import java.util.logging.Level

/** Reads a sequence of continuation frames, folding continuation bytes into the headers frame.  */
class Http2ContinuationSource(
        val source: BufferedSource) : Source2 {
    var payloadLength = 0
    var flags = 0
    var streamId = 0
    var bytesLeft = 0
    var padding = 0

    @Throws(IOException::class)
    override fun read(sink: Buffer2, byteCount: Long): Long { // Read the next continuation frame, if necessary.
        // This loops because a continuation frame may have an empty payload. The previous frame's
        // padding is skipped before the next header is read.
        while (bytesLeft == 0) {
            source.skip(padding.toLong())
            padding = 0
            // 4 is the END_HEADERS flag
            if (flags and 4 != 0) return -1L
            val previousStreamId = streamId
            val left: Int = Http2Io.readMedium(source).also { bytesLeft =  it}
            payloadLength = left

            val type = source.readByte().toInt() and 0xff

            flags = source.readByte().toInt() and 0xff
            if (Http2.logger.isLoggable(Level.FINE)) {
                Http2.logger.fine(
                    Http2FrameFormat.frameLog(streamId, payloadLength, type, flags, true)
                )
            }
            // The reserved top bit is cleared from the stream id.
            streamId = source.readInt() and 0x7fffffff
            // 9 is the CONTINUATION frame type
            if (type != 9) throw IOException("$type != TYPE_CONTINUATION")
            // Every continuation must belong to the same stream as the frame before it.
            if (streamId != previousStreamId) throw IOException("TYPE_CONTINUATION streamId changed")
        }

        // Never reads past the current frame's payload.
        val read: Long = source.read(sink, minOf(byteCount, bytesLeft.toLong()))
        if (read == -1L) return -1L
        bytesLeft -= read.toInt()
        return read
    }

    @Throws(IOException::class)
    override fun timeout(): Timeout {
        return source.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
    }
}
