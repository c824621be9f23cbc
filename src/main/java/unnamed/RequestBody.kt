package unnamed

import okhttp3.MediaType
import okio.BufferedSink

/**
 * A request body over byteCount bytes of content from offset, as RequestBodyKt builds it.
 */
class RequestBody(
    private val contentType: MediaType?,
    private val content: ByteArray,
    private val byteCount: Int,
    private val offset: Int
) : okhttp3.RequestBody() {
    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = byteCount.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(content, offset, byteCount)
    }
}
