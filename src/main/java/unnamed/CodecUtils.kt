/*
 * Small inline helpers that read an element, build a string or compute a size. Some are used by
 * AppUtils: appendLongAndString builds each formatDuration label, and divideAndDouble sizes the
 * NV21 byte array in toYuvBuffer. Because each is inline, its body is copied into the caller.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import java.nio.ByteBuffer

object CodecUtils {
    @JvmStatic
    inline fun charSequenceLength(
        charSequence: CharSequence,
        transform: String,
        extra: Function1<Any?, Any?>,
        format: String,
    ): Int {
        return charSequence.length
    }

    /**
     * Adds seed to the string's hash code, then multiplies. Int overflow wraps silently, so the
     * result may be negative.
     */
    @JvmStatic
    inline fun hashMix(name: String, seed: Int, multiplier: Int): Int {
        return (name.hashCode() + seed) * multiplier
    }

    @JvmStatic
    inline fun invokeCharAt(
        charSequence: CharSequence,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        // Passes the character at index to extra and returns whatever extra returns. An index
        // outside 0 until length throws before extra runs.
        return extra(charSequence[index])
    }

    @JvmStatic
    inline fun invokeUByte(
        data: UByteArray,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        return extra(data[index])
    }

    @JvmStatic
    inline fun invokeUInt(
        data: UIntArray,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        return extra(data[index])
    }

    @JvmStatic
    inline fun invokeULong(
        data: ULongArray,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        return extra(data[index])
    }

    @JvmStatic
    inline fun invokeUShort(
        data: UShortArray,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        return extra(data[index])
    }

    /**
     * size only presizes the builder's capacity. The result is prefix followed by the decimal
     * digits of value, so (8, "id", 42) gives "id42".
     */
    @JvmStatic
    inline fun buildString(size: Int, prefix: String, value: Int): String {
        return StringBuilder(size).apply {
            append(prefix)
            append(value)
        }.toString()
    }

    @JvmStatic
    inline fun concatStrings(prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(suffix).toString()
    }

    @JvmStatic
    inline fun concatStrings3(prefix: String, infix: String, suffix: String): String {
        return StringBuilder(prefix).append(infix).append(suffix).toString()
    }

    /**
     * Appends to the caller's builder, so any text already in it stays at the front of the
     * returned string. formatDuration passes a fresh builder each time.
     */
    @JvmStatic
    inline fun appendLongAndString(builder: StringBuilder, value: Long, format: String): String {
        builder.append(value)
        builder.append(format)
        return builder.toString()
    }

    @JvmStatic
    inline fun newBuilderWith(text: String): StringBuilder {
        return StringBuilder().append(text)
    }

    @JvmStatic
    inline fun newBuilderWithParts(left: String, right: String, actual: String): StringBuilder {
        return StringBuilder(left).append(right).append(actual)
    }

    @JvmStatic
    inline fun sequenceIterator(
        sequence: Sequence<*>,
        transform: String,
        extra: Function1<Any?, Any?>,
        format: String,
    ): Iterator<*> {
        return sequence.iterator()
    }

    @JvmStatic
    inline fun throwClassCast(value: Any?) {
        // Throws whatever value is passed, including null.
        throw ClassCastException()
    }

    /**
     * Integer division truncates before doubling. For the NV21 size of 640x480, value 307200
     * divided by 4 gives 76800, doubled to 153600, plus actual 307200 gives 460800.
     */
    @JvmStatic
    inline fun divideAndDouble(value: Int, divisor: Int, actual: Int): Int {
        val quotient = value / divisor
        return quotient + quotient + actual
    }

}
