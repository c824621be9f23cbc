package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import java.security.cert.X509Certificate
import okhttp3.HttpUrl

/**
 * Static precondition, logging and conversion helpers.
 */
abstract class ValidationHelper {
    companion object {
        @JvmStatic
        fun checkArgumentWithMessage(expression: Boolean, errorMessage: String?) {
            if (!expression) {
                // A null message becomes the text "null" through toString().
                throw IllegalArgumentException(errorMessage.toString())
            }
        }

        /**
         * Ensures that an object reference passed as a parameter to the calling method is not null.
         *
         * @param reference an object reference
         * @param errorMessage the exception message to use if the check fails
         * @throws NullPointerException if `reference` is null
         */
        @JvmStatic
        fun checkNotNullWithMessage(reference: Any?, errorMessage: String?) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun checkStateWithMessage(
            errorMessage: String?,
            expression: Boolean
        ) {
            // check() throws IllegalStateException carrying the message, and a null message
            // becomes "null".
            check(expression) {
                errorMessage.toString()
            }
        }

        @JvmStatic
        fun checkOnLooperThread(handler: Handler) {
            val runningLooper: Looper? = Looper.myLooper()
            // Loopers are compared by identity. A thread with no looper always fails, and the
            // message then says "null current looper".
            if (runningLooper !== handler.looper) {
                val runningThreadName =
                    if (runningLooper != null) runningLooper.thread.name else "null current looper"
                throw IllegalStateException(
                    "Must be called on " + handler.looper.thread.name +
                            " thread, but got " + runningThreadName + "."
                )
            }
        }

        @JvmStatic
        fun buildLogTag(tagPostfix: String): String {
            var tagPostfix = tagPostfix
            // Below API 26, log tags may hold at most 23 characters, and the 9-character
            // "TRuntime." prefix counts. For example, "SchedulerConfig" gives 24 characters, which
            // is cut to 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                tagPostfix = "TRuntime.$tagPostfix"
                if (tagPostfix.length > 23) {
                    // String tag length must not be larger than 23 on API
                    // <= 25.
                    tagPostfix = tagPostfix.substring(0, 23)
                }
            } else {
                tagPostfix = "TRuntime.$tagPostfix"
            }

            return tagPostfix
        }

        /** Appends a JSON object representation of the given map to a [StringBuilder].  */
        @JvmStatic
        fun appendJsonMap(sb: StringBuilder, parsedParams: HashMap<String, String?>) {
            // Keys and values are written verbatim inside quotes, and a null value becomes a bare
            // null. For example, {a=1, b=null} gives {"a":"1","b":null}. Key order follows HashMap
            // iteration.
            sb.append("{")
            var isFirstParam = true
            for (paramKey in parsedParams.keys) {
                if (!isFirstParam) {
                    sb.append(",")
                }
                val paramValue = parsedParams[paramKey]
                sb.append("\"").append(paramKey).append("\":")
                if (paramValue == null) {
                    sb.append("null")
                } else {
                    sb.append("\"").append(paramValue).append("\"")
                }
                isFirstParam = false
            }
            sb.append("}")
        }

        @JvmStatic
        fun buildUrlString(url: HttpUrl): String {
            var builtUrl = url.encodedPath

            val query = url.encodedQuery
            // "?" is added only for a non-null query, so an empty query still yields a trailing
            // "?". For example, "/p" with "a=1" gives "/p?a=1".
            if (query != null) {
                builtUrl = "$builtUrl?$query"
            }

            return builtUrl
        }

        /**
         * Utility function to unmarshall an array of bytes into a Parcelable object.
         *
         * @param bytes byte array corresponding to the Parcelable object
         * @return the resulting Parcelable object
         */
        @JvmStatic
        fun unmarshallParcelable(bytes: ByteArray, creator: Parcelable.Creator<*>?): SafeParcelable {
            // A null creator throws before any Parcel is obtained.
            checkNotNull(creator)
            val data = Parcel.obtain()
            data.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end, so it must be reset before reading.
            data.setDataPosition(0)
            // The created object must be a SafeParcelable, or the cast throws ClassCastException.
            val parcelable = creator!!.createFromParcel(data) as SafeParcelable
            data.recycle()
            return parcelable
        }

        @JvmStatic
        fun newCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // A negative minCapacity means the caller's requested size overflowed Int.
            if (minCapacity < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Ensure we scale up exponentially.
            var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                // If that is still too small, the capacity jumps to the next power of two at or
                // above minCapacity. For example, 100 gives highestOneBit(99) = 64, shifted to
                // 128.
                newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
            }
            // The shift or the growth can overflow past 2^30, so a negative result is clamped to
            // MAX_VALUE.
            if (newCapacity < 0) {
                newCapacity = Int.MAX_VALUE // guaranteed to be >= newCapacity
            }
            return newCapacity
        }

        @JvmStatic
        fun checkState(expression: Boolean) {
            if (!expression) {
                throw IllegalStateException()
            }
        }

        @JvmStatic
        fun logFormatIfLoggable(obj: Any?, tag: String, format: String) {
            // Loggability is checked against the prefixed tag from buildLogTag, not the raw tag.
            if (Log.isLoggable(buildLogTag(tag), Log.DEBUG)) {
                Log.d(buildLogTag(tag), String.format(format, obj))
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Ensures that an object reference passed as a parameter to the calling method is not null.
         */
        @JvmStatic
        fun checkNotNull(reference: Any?) {
            if (reference == null) {
                throw NullPointerException("null reference")
            }
        }

        @JvmStatic
        fun checkNotOnMainThread(errorMessage: String) {
            // Identity comparison means a thread without a looper counts as off the main thread.
            if (Looper.getMainLooper() === Looper.myLooper()) {
                throw IllegalStateException(errorMessage)
            }
        }

        @JvmStatic
        fun checkOnMainThread(errorMessage: String) {
            if (Looper.getMainLooper() !== Looper.myLooper()) {
                throw IllegalStateException(errorMessage)
            }
        }

        /**
         * Ensures that a string reference passed as a parameter to the calling method is not empty.
         *
         * @param string a string reference
         * @throws IllegalArgumentException if the string is empty or null
         */
        @JvmStatic
        fun checkNotEmpty(string: String?) {
            if (TextUtils.isEmpty(string)) {
                throw IllegalArgumentException("Given String is empty or null")
            }
        }

        @JvmStatic
        fun checkNotEmptyWithMessage(errorMessage: String?, string: String?) {
            if (TextUtils.isEmpty(string)) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun checkMultiplyOverflow(expression: Boolean, multiplier: Long) {
            if (!expression) {
                // The message always shows 64 as the second operand.
                throw ArithmeticException(
                    "overflow: " +
                            "checkedMultiply" + "(" + multiplier + ", " + 64 + ")"
                )
            }
        }

        @JvmStatic
        fun equalsNullable(first: String?, second: Any?): Boolean {
            // Both null gives true through identity. A null first with a non-null second gives false.
            if (first === second) {
                return true
            } else if (first != null) {
                return first == second
            }
            return false
        }

        @JvmField
        val smallCache: IntWrapper = IntWrapper(24)
        @JvmField
        val largeCache: IntWrapper = IntWrapper(26)
        @JvmField
        var instance: ServiceLocator? = null
    }

    abstract fun clean(hostname: String, chain: List<X509Certificate>): List<X509Certificate?>
}
