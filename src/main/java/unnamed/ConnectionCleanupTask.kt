package unnamed

import okhttp3.internal.connection.RealConnection

class ConnectionCleanupTask(val owner: IdleConnectionPool, name: String) : NamedTask(name, true) {
    /**
     * This returns nanoseconds until the next run. It returns 0 to run again at once, and -1 when
     * the pool holds no connections.
     */
    override fun cleanup(): Long {
        val now = System.nanoTime()
        var longestIdleConnection: RealConnection? = null
        var longestIdleAge = Long.MIN_VALUE
        var idleConnectionCount = 0
        var inUseConnectionCount = 0
        val iterator = this.owner.connections.iterator()

        while (iterator.hasNext()) {
            val connection = iterator.next() as RealConnection
            synchronized(connection) {
                if (this.owner.countActiveCalls(connection, now) > 0) {
                    ++inUseConnectionCount
                } else {
                    ++idleConnectionCount
                    val idleDurationNanos = now - connection.q
                    if (idleDurationNanos > longestIdleAge) {
                        longestIdleAge = idleDurationNanos
                        longestIdleConnection = connection
                    }
                }
            }
        }

        when {
            // Nothing is evicted yet. For example, with a 300 s keep-alive and the oldest idle at
            // 120 s, this waits 180 s.
            longestIdleAge < this.owner.keepAliveDurationNs && idleConnectionCount <= this.owner.maxIdleConnections -> when {
                idleConnectionCount > 0 -> return this.owner.keepAliveDurationNs - longestIdleAge
                inUseConnectionCount > 0 -> return this.owner.keepAliveDurationNs
                else -> return -1L
            }
        }

        // This is reached only when an idle connection exists, so the value is non-null.
        val toClose = longestIdleConnection!!
        synchronized(toClose) {
            if (!toClose.p.isEmpty()) {
                return 0L
            }
            // The idle timestamp changed since the scan, so the connection was used. Rescan
            // instead of closing it.
            if (toClose.q + longestIdleAge != now) {
                return 0L
            }
            // The connection is flagged and dropped from the pool under its lock. The socket is
            // closed outside the lock.
            toClose.j = true
            this.owner.connections.remove(toClose)
        }
        Util.closeQuietly(toClose.d!!)
        if (this.owner.connections.isEmpty()) {
            this.owner.cleanupQueue.cancelAll()
        }

        return 0L
    }

}
