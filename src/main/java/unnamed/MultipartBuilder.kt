package unnamed

import okhttp3.MultipartBody as Multipart
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import java.util.UUID

class MultipartBuilder {
    val boundaryBytes: ByteString

    var mediaType: MediaType

    val parts: MutableList<Multipart.Part>

    /**
     * The boundary is a random UUID, so part bodies are unlikely to contain it. The media type
     * defaults to mixed.
     */
    init {

        val boundary = UUID.randomUUID().toString()

        boundaryBytes = boundary.encodeUtf8()

        mediaType = Multipart.MIXED

        parts = mutableListOf()

    }
}
