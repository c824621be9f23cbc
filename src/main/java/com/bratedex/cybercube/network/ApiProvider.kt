/*
 * Builds one Retrofit service lazily and works out which host requests should reach.
 * configuredBaseUrl reads the manifest meta-data through AppContextHolder on first use, so the
 * context must be set before api or currentBaseUrl is first touched. The Retrofit instance is
 * always created on the configured base. currentBaseUrl gives the alternate host only while
 * useAltHosts is set and cachedUrls is non-empty. await turns Retrofit's two failure kinds into
 * the app's exceptions, each with a localized message.
 */
package com.bratedex.cybercube.network

import android.content.pm.PackageManager
import com.bratedex.cybercube.R
import com.bratedex.cybercube.exception.ClientException
import com.bratedex.cybercube.exception.ServerException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.await
import unnamed.AppContextHolder
import unnamed.RequestPathInterceptor

/**
 * The API service and the host it talks to. The base URL is the manifest meta-data
 * `api_base_url`; once the system config names online domains (cachedUrls, useAltHosts), the
 * first of them is used instead, RequestPathInterceptor moving each request onto it.
 */
object ApiProvider {

    private const val BASE_URL_KEY = "api_base_url"

    /** The API hosts from the system config. */
    val cachedUrls: MutableList<String> = CopyOnWriteArrayList()

    /** Set when cachedUrls has been filled and should be used instead of the base URL. */
    @Volatile
    var useAltHosts = false

    /**
     * A missing key throws IllegalStateException from error(). lazy then stores no value, so the
     * next access reads the manifest again.
     */
    private val configuredBaseUrl: String by lazy {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        normalize(info.metaData?.getString(BASE_URL_KEY) ?: error("meta-data $BASE_URL_KEY is missing"))
    }

    /**
     * Built once, on first access, so its base URL is fixed from then on. Later host changes reach
     * requests only through RequestPathInterceptor. No converter factory is added, so the service
     * methods can only use RequestBody and ResponseBody, which Retrofit handles itself.
     */
    val api: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(RequestPathInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(configuredBaseUrl)
            .client(client)
            .build()
            .create(ApiService::class.java)
    }

    /**
     * The host requests go to now.
     */
    fun currentBaseUrl(): BaseUrl {
        val alt = if (useAltHosts) cachedUrls.firstOrNull() else null
        // A blank or missing alternate falls back to the configured base, which is already
        // normalized.
        return BaseUrl(if (alt.isNullOrBlank()) configuredBaseUrl else normalize(alt))
    }

    /**
     * Runs the call and gives its body. No answer becomes a ClientException, an HTTP error a
     * ServerException.
     */
    suspend fun <T : Any> await(call: Call<T>): T {
        try {
            // A 2xx answer whose body Retrofit leaves null, such as 204, ends in a
            // KotlinNullPointerException, which neither catch below takes.
            return call.await()
        } catch (e: HttpException) {
            // HttpException comes for any status outside 200–299; the original is kept as the
            // cause.
            throw ServerException(AppContextHolder.getContext().getString(R.string.error_server), e)
        } catch (e: IOException) {
            // IOException covers refused connections and the client's timeouts: 15 s to connect,
            // 30 s per read or write.
            throw ClientException(AppContextHolder.getContext().getString(R.string.error_network), e)
        }
    }

    private fun normalize(url: String): String {
        val withScheme = if (url.contains("://")) url else "https://$url"
        return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
    }

    /**
     * A base URL: its text, and a builder for URLs on its host.
     */
    class BaseUrl(val baseUrl: String) {
        /**
         * toHttpUrl throws IllegalArgumentException when the text is not a valid http or https
         * URL.
         */
        fun newBuilder(): HttpUrl.Builder = baseUrl.toHttpUrl().newBuilder()
    }
}
