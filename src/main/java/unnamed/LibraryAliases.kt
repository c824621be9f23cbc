package unnamed

import okhttp3.internal.http2.Hpack

// The served okio, okhttp, RxJava and AndroidX classes under the names the copied library code uses.

typealias Buffer2 = okio.Buffer

typealias BufferedSource = okio.BufferedSource

typealias Source2 = okio.Source

typealias Sink = okio.Sink

typealias Timeout = okio.Timeout

typealias Call2 = okhttp3.Call

typealias Protocol = okhttp3.Protocol

typealias HttpRequest = okhttp3.Request

typealias HttpResponse = okhttp3.Response

/** The route an authenticator is given with the response that asked for credentials. */
typealias RequestBuilder = okhttp3.Route

typealias Header = okhttp3.internal.http2.Header

/** The settings a peer sends in an HTTP/2 SETTINGS frame. */
typealias Http2Headers = okhttp3.internal.http2.Settings

typealias Http2Writer = okhttp3.internal.http2.Http2Writer

typealias ErrorObserver = rx.Observer<*>

typealias Preconditions = androidx.core.util.Preconditions

/** CodecUtils under the name AppUtils2 calls it by. */
typealias CommonHelpers = CodecUtils

/** An HPACK entry's size: its name and value bytes plus 32. */
val Header.size: Int
    get() = hpackSize

/** HPACK's static header table (RFC 7541, Appendix A) as okhttp holds it. */
object StaticHeaderTable {
    @JvmField
    val HEADER_TABLE: Array<Header> = Hpack.STATIC_HEADER_TABLE

    /** Each name's first (0-based) position in [HEADER_TABLE]. */
    @JvmField
    val NAME_TO_INDEX: Map<okio.ByteString, Int> = Hpack.NAME_TO_FIRST_INDEX
}

/** A Parcelable written with the safe-parcel layout. */
typealias SafeParcelable = android.os.Parcelable
