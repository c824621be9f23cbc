/*
 * Sets up the starting state for a multipart body: a random UUID boundary stored as UTF-8 bytes,
 * MultipartBody.MIXED as the changeable media type, and an empty part list.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MultipartBody
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import java.util.UUID

class MultipartBuilder {
    val boundaryBytes: ByteString

    var mediaType: MediaType

    val parts: MutableList<MultipartBody.Part>

    init {

        val boundary = UUID.randomUUID().toString()

        boundaryBytes = boundary.encodeUtf8()

        mediaType = MultipartBody.MIXED

        parts = mutableListOf()

    }
}
