package unnamed

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** Timeouts in milliseconds for an [HttpClient]. */
class HttpConfigBuilder {
    var connectTimeout = 10_000
    var readTimeout = 10_000
    var writeTimeout = 10_000
}

/** An OkHttp client built with the timeouts of [config]. */
class HttpClient(config: HttpConfigBuilder) {
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        .writeTimeout(config.writeTimeout.toLong(), TimeUnit.MILLISECONDS)
        .build()
}

object HttpUtils {
    /** [duration] in [unit] as whole milliseconds; must be between 0 and Int.MAX_VALUE ms. */
    @JvmStatic
    fun durationToMillis(duration: Long, unit: TimeUnit): Int {
        require(duration >= 0) { "duration < 0" }
        val millis = unit.toMillis(duration)
        require(millis <= Int.MAX_VALUE) { "duration too large" }
        require(millis != 0L || duration <= 0) { "duration too small" }
        return millis.toInt()
    }
}
