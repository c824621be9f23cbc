package unnamed

import okhttp3.internal.http2.ErrorCode

/**
 * Rejects all incoming streams as they're received.
 */
class RefuseStreamAction : StreamAction() {
  override fun refuseStream(stream: Http2Stream) {
    // REFUSED_STREAM tells the peer the stream went unprocessed, so retrying it is safe.
    stream.close(ErrorCode.REFUSED_STREAM, null)
  }
}
