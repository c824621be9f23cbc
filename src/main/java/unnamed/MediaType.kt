package unnamed

/** okhttp's media type under the name RequestBodyKt and MultipartBuilder use. */
typealias MediaType = okhttp3.MediaType
