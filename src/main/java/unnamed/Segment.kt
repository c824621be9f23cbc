package unnamed

/**
 * A part of a buffer: bytes from [pos] up to [limit] of [data], linked to the segments around it.
 * A [shared] segment's array is also used by another segment, so it is never pooled.
 */
class Segment(
    @JvmField val data: ByteArray = ByteArray(8192),
    @JvmField var pos: Int = 0,
    @JvmField var limit: Int = 0,
    @JvmField var shared: Boolean = false
) {
    @JvmField
    var next: Segment? = null

    @JvmField
    var prev: Segment? = null
}
