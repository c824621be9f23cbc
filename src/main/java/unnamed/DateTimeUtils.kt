/*
 * Formats dates, second-based durations and the current day; the three formatters are shared
 * single instances built with the device default locale, and every method below reads one of them.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    val compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /** The day format ("yyyy-MM-dd") that same-day checks compare. */
    val defaultDateFormat get() = dateFormat

    /** getTodayDateInt() as a property. */
    @get:JvmName("todayDateIntValue")
    val todayDateInt: Int get() = getTodayDateInt()

    /**
     * The eight-digit yyyyMMdd text parses straight to an Int, so a later day always gives a
     * larger number.
     */
    fun getTodayDateInt(): Int {
        val today = Calendar.getInstance()
        val s = compactDateFormat.format(today.time)
        return s.toInt()
    }

    /**
     * Input is seconds, e.g. 3725 gives 01:02:05; zero or negative gives all zeros.
     */
    fun formatDuration(duration: Long): String {
        if (duration <= 0) return "00:00:00"
        val hours = duration / 3600
        val minutes = (duration % 3600) / 60
        val secs = duration % 60

        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * 7200 gives "2"; 4200 (1 h 10 min) gives "1.2"; leftover seconds are dropped.
     */
    fun formatHours(duration: Long): String {
        val hours = duration / 3600
        val rest = duration % 3600
        val minutes = rest / 60

        return if (minutes == 0L) {
            hours.toString()
        } else {
            String.format("%.1f", hours + minutes / 60.0)
        }
    }

    /**
     * Unlike formatDateTime, this takes milliseconds.
     */
    fun formatDate(timestamp: Long) = dateFormat.format(Date(timestamp))

    // timestamp is in seconds
    fun formatDateTime(timestamp: Long) = dateTimeFormat.format(Date(timestamp * 1000))
}
