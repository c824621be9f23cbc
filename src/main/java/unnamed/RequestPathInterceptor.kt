/*
 * Moves each outgoing request onto the base URL that ApiProvider returns at call time, keeping the
 * request's encoded path and query.
 */
package unnamed

import com.bratedex.cybercube.network.ApiProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RequestPathInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val base = ApiProvider.currentBaseUrl()
        val req: Request = chain.request()
        val path = req.url.encodedPath
        val newUrl = base.newBuilder().apply {
            // The base URL's path is replaced, not prefixed: a base path /api with a request path
            // /v1/x yields /v1/x.
            encodedPath(path)
            encodedQuery(req.url.encodedQuery)
        }.build()
        val newReq = req.newBuilder().url(newUrl).build()
        return chain.proceed(newReq)
    }
}
