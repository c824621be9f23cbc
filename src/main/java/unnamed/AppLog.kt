/*
 * Thin wrappers over android.util.Log with a fixed tag. The @JvmStatic aliases let Java callers
 * use them as plain static calls, and nothing is filtered by level here.
 */
package unnamed

import android.util.Log

/**
 * The app's log, under one tag; debug/d/log are one debug level, warn/w and error the others.
 */
object AppLog {
    private const val TAG = "CyberCube"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun d(message: String) = debug(message)

    @JvmStatic
    fun log(message: String) = debug(message)

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun w(message: String) = warn(message)

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
