/*
 * Subclasses okio's AsyncTimeout only to shape the exception raised when a timed-out operation
 * ends: its message is "timeout", and the underlying IOException is attached as the cause when one
 * is given. Overriding it as public lets callers outside the class build the same exception.
 */
package unnamed

import java.io.IOException
import java.io.InterruptedIOException

/** okio's AsyncTimeout, whose timeout exception is an [InterruptedIOException] with the cause. */
open class AsyncTimeout : okio.AsyncTimeout() {
    public override fun newTimeoutException(cause: IOException?): InterruptedIOException {
        val e = InterruptedIOException("timeout")
        if (cause != null) {
            e.initCause(cause)
        }
        return e
    }
}
