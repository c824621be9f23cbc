package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * Reusable segments are split into buckets chosen by thread id to reduce contention. Each bucket
 * is a lock-free stack.
 */
object SegmentPool {
    /** Marker placed in a bucket while a segment is being taken from it. */
    @JvmField
    val EMPTY_SEGMENT = Segment(ByteArray(0), pos = 0, limit = 0, shared = false)

    /**
     * This is rounded down to a power of two so a bit mask can pick the bucket. For example, 4
     * processors give highestOneBit(7) = 4.
     */
    @JvmField
    val bucketCount = Integer.highestOneBit(
            Runtime.getRuntime().availableProcessors() * 2 - 1)

    /** Buckets, each holding a singly-linked list of segments. */
    @JvmField
    val segmentBuckets = Array(bucketCount) { AtomicReference<Segment?>() }

    @JvmStatic
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null)
        if (segment.shared) return // This segment cannot be recycled.
        val bucket = segmentBuckets[segmentBucketIndex()]

        val next: Segment?

        val first = bucket.get()
        if (first === EMPTY_SEGMENT) return // A take is in progress.
        // The head's limit holds the bucket's total pooled bytes. Eight 8192-byte segments fill a
        // bucket, and a ninth is dropped.
        val firstByteCount = first?.limit ?: 0
        if (firstByteCount >= 65536) return // Pool is full (64 KiB per bucket).
        next = first
        segment.next = next
        segment.pos = 0
        // Each pooled segment adds 8192 bytes to the bucket's running total.
        segment.limit = firstByteCount + 8192

        while (!bucket.compareAndSet(first, segment)) {
            // We failed to attach the segment, presumably due to contention. Try again.
            if (bucket.get() !== first) {
                // Someone else called 'take()'. Give up.
                segment.next = null
                break
            }
        }
    }

    /**
     * Removes a pooled segment to reuse, or creates a new one if the pool is empty.
     */
    @JvmStatic
    fun take(): Segment {
        val firstRef = segmentBuckets[segmentBucketIndex()]
        // Putting EMPTY_SEGMENT in the bucket claims it, so a concurrent recycle or take on that
        // bucket backs off.
        val first = firstRef.getAndSet(EMPTY_SEGMENT)
        when {
            first === EMPTY_SEGMENT -> {
                // Another take is in progress. Don't wait for a segment.
                return Segment()
            }
            first == null -> {
                firstRef.set(null)
                return Segment()
            }
            else -> {
                firstRef.set(first.next)
                first.next = null
                // This clears the running total stored in limit before the segment is handed out.
                first.limit = 0
                return first
            }
        }
    }

    private fun segmentBucketIndex(): Int {
        // Pick a bucket based on the current thread id.
        val threadId = Thread.currentThread().id
        // Masking by bucketCount - 1 equals threadId mod bucketCount. For example, id 13 with 4
        // buckets gives 1.
        return (threadId and (bucketCount - 1).toLong()).toInt()
    }
}
