package unnamed

import java.io.IOException

import okhttp3.internal.connection.RouteException

/** Prepares the request to be sent across the network. */
object ConnectInterceptor : RequestInterceptor {
    @Throws(IOException::class)
    override fun intercept(chain: RealInterceptorChain): HttpResponse {
        val call = chain.call
        synchronized(call) {
            // An exchange may start only on a live call with neither body still open.
            check(call.expectMoreExchanges) { "released" }
            check(!call.responseBodyOpen)
            check(!call.requestBodyOpen)
        }
        val exchangeFinder = call.exchangeFinder!!
        val client = call.client
        val codec = try {
            exchangeFinder.findConnection(
                chain.connectTimeoutMillis,
                chain.readTimeoutMillis,
                chain.writeTimeoutMillis,
                client.pingIntervalMillis,
                chain.request.method != "GET"
            ).newCodec(client, chain)
        } catch (e: RouteException) {
            // The failure is recorded for route selection before rethrowing. Plain IOExceptions
            // are wrapped so callers always see RouteException.
            exchangeFinder.trackFailure(e.lastConnectException)
            throw e
        } catch (e: IOException) {
            exchangeFinder.trackFailure(e)
            throw RouteException(e)
        }
        val exchange = Exchange(call, call.eventListener, exchangeFinder, codec)
        call.interceptorScopedExchange = exchange
        call.exchange = exchange
        synchronized(call) {
            // Both bodies are marked open before the cancel check, so a cancelled call still has
            // its exchange attached for release.
            call.requestBodyOpen = true
            call.responseBodyOpen = true
        }
        if (call.canceled) {
            throw IOException("Canceled")
        }
        return RealInterceptorChain.copyWith(chain, 0, exchange, null, 61).proceed(chain.request)
    }
}
