package unnamed

import java.util.concurrent.TimeUnit

/** Timeouts in milliseconds for an [HttpClient]. */
class HttpConfigBuilder {
    var connectTimeout = 10_000
    var readTimeout = 10_000
    var writeTimeout = 10_000
}

/** A client's settings: the timeouts of [config]. */
class HttpClient(val config: HttpConfigBuilder)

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
