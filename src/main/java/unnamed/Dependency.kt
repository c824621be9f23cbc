/*
 * Pairs a coroutine Mutex with an optional Subscriber, and compares instances by the value of both
 * fields.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

class Dependency(@JvmField val mutex: Mutex) {
    @JvmField
    var subscriber: Subscriber? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dependency) return false

        if (mutex != other.mutex) return false
        if (subscriber != other.subscriber) return false

        return true
    }

    /**
     * subscriber is mutable and part of the hash, so changing it while this object is a hash set
     * element or map key leaves it unfindable.
     */
    override fun hashCode(): Int {
        var result = mutex.hashCode()
        result = 31 * result + (subscriber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Dependency(mutex=$mutex, subscriber=$subscriber)"
    }
}
