/*
 * Builds RequestBody instances from text or from a byte range, settling the charset before
 * encoding.
 */
package unnamed

import java.nio.charset.Charset
import kotlin.text.Charsets.UTF_8
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

fun String.stringToRequestBody(contentType: MediaType?): RequestBody {
    var charset: Charset = UTF_8
    var mediaType = contentType
    if (mediaType != null) {
        val resolvedCharset = mediaType.charset(null)
        // With no charset on the type, text is sent as UTF-8 and the type is relabelled to match,
        // e.g. text/plain becomes text/plain; charset=utf-8.
        if (resolvedCharset == null) {
            mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
        } else {
            charset = resolvedCharset
        }
    }
    val bytes = toByteArray(charset)
    return bytes.toRequestBody(mediaType, 0, bytes.size)
}

fun ByteArray.toRequestBody(contentType: MediaType? = null, offset: Int = 0, byteCount: Int = size): RequestBody {
    val arraySize = size.toLong()
    // A negative offset or count makes the OR negative; the other checks keep the range inside the
    // array, e.g. size 10, offset 4, byteCount 7 fails because 10 - 4 < 7.
    if ((offset.toLong() or byteCount.toLong()) < 0L || offset > arraySize || arraySize - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException()
    }
    return RequestBody(contentType, this, byteCount, offset)
}
