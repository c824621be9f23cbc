package unnamed

/** okhttp's request body, as RequestData carries it. */
typealias RequestBody2 = okhttp3.RequestBody
