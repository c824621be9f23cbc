/*
 * Creates a pool with no core threads and no practical thread cap. The SynchronousQueue hands each
 * task straight to a thread, and idle threads stop after 60 seconds.
 */
package unnamed

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CachedThreadPoolHolder(threadFactory: ThreadFactory) {
    val executor: ThreadPoolExecutor

    init {
        executor = ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60,
            TimeUnit.SECONDS,
            SynchronousQueue<Runnable>(),
            threadFactory
        )
    }
}
