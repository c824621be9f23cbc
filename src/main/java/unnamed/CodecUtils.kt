package unnamed

import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.firebase_auth_api.zzajs
import com.google.android.gms.internal.firebase_auth_api.zzzo
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.internal.mlkit_common.zzbk
import com.google.android.gms.internal.mlkit_vision_barcode.zzfc
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdj
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.recaptcha.internal.zzfk
import java.nio.ByteBuffer
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * Inline helpers whose bodies are copied into each call site. The Int sums below wrap silently on
 * overflow.
 */
object CodecUtils {
    @JvmStatic
    inline fun sizeOfInt3(value: Int, tag: Int, body: Int): Int {
        // Result is zzdj.zzy(value) plus tag and body, with no range check.
        return zzdj.zzy(value) + tag + body
    }

    @JvmStatic
    inline fun sizeOfInt4(value: Int, tag: Int, body: Int, actual: Int): Int {
        return zzfk.zzy(value) + tag + body + actual
    }

    @JvmStatic
    inline fun buildWithFc(value: Int, builder: ResultBuilder): EncodedResult {
        // A fresh zzfc instance is made per call, so nothing carries over between calls.
        return zzfc().run {
            zza(value)
            builder.setPayload(zzb())
            builder.build()
        }
    }

    @JvmStatic
    inline fun sizeOfSint3(value: Int, tag: Int, body: Int): Int {
        return zzfk.zzy(value) + tag + body
    }

    @JvmStatic
    inline fun sizeOfZajs3(value: Int, tag: Int, body: Int): Int {
        return zzajs.zzA(value) + tag + body
    }

    @JvmStatic
    inline fun uint32Size4(value: Int, tag: Int, body: Int, actual: Int): Int {
        // Varint length of value read as unsigned, 1 to 5 bytes, and negatives always take 5.
        // Example: 300 needs 2 bytes, so uint32Size4(300, 1, 4, 0) = 7.
        return CodedOutputStream.computeUInt32SizeNoTag(value) + tag + body + actual
    }

    @JvmStatic
    inline fun charSequenceLength(
        charSequence: CharSequence,
        transform: String,
        extra: Function1<Any?, Any?>,
        format: String,
    ): Int {
        return charSequence.length
    }

    @JvmStatic
    inline fun hashMix(name: String, seed: Int, multiplier: Int): Int {
        // Int arithmetic wraps. Example: "ab".hashCode() is 97*31+98 = 3105, so hashMix("ab", 1,
        // 31) = 3106*31 = 96286.
        return (name.hashCode() + seed) * multiplier
    }

    @JvmStatic
    inline fun buildAe(value: Int, builder: ResultBuilder): EncodedResult {
        return zzae().run {
            zza(value)
            builder.setPayload(zzb())
            builder.build()
        }
    }

    @JvmStatic
    inline fun integerToBytes(value: Int?, buffer: ByteBuffer): zzzo {
        // A null value throws NullPointerException. putInt writes big-endian unless the buffer
        // order was changed, and throws BufferOverflowException with fewer than 4 bytes left.
        // array() returns the whole backing array, not just the 4 written bytes.
        return zzzo.zzb(buffer.putInt(value!!).array())
    }

    @JvmStatic
    inline fun getFromList(
        field: zzbl,
        index: Int,
        value: List<*>,
        actual: Int,
    ): Any? {
        // The list is read at actual, not index, and an out-of-range actual throws
        // IndexOutOfBoundsException.
        zzh.zzh(field.name, index, value)
        return value[actual]
    }

    @JvmStatic
    inline fun invokeCharAt(
        charSequence: CharSequence,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        return extra(charSequence[index])
    }

    @JvmStatic
    inline fun invokeUByte(
        data: UByteArray,
        index: Int,
        extra: Function1<Any?, Any?>,
    ): Any? {
        // The unsigned element is boxed to pass as Any?. A bad index throws before extra runs.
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

    @JvmStatic
    inline fun buildString(size: Int, prefix: String, value: Int): String {
        // size is only the starting capacity and a negative one throws. Example: (16, "id=", 7)
        // gives "id=7".
        return StringBuilder(size).apply {
            append(prefix)
            append(value)
        }.toString()
    }

    @JvmStatic
    inline fun appendExceptionLabel(row: RecyclerView, builder: StringBuilder): String {
        // Appends to the caller's builder, so the result keeps its earlier contents and the
        // builder stays changed.
        builder.append(row.exceptionLabel())
        return builder.toString()
    }

    @JvmStatic
    inline fun concatStrings(prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(suffix).toString()
    }

    @JvmStatic
    inline fun concatStrings3(prefix: String, infix: String, suffix: String): String {
        return StringBuilder(prefix).append(infix).append(suffix).toString()
    }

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
    inline fun childFqName(first: String, actual: FqName, transform: String): FqName {
        return Name.identifier(first).run {
            // Example: FqName "a.b" with first "c" gives "a.b.c".
            actual.child(this)
        }
    }

    @JvmStatic
    inline fun throwClassCast(value: Any?) {
        // Always throws, so callers never continue past this call.
        throw ClassCastException()
    }

    @JvmStatic
    inline fun getBooleanFlag(
        field: Flags.BooleanFlagField,
        actual: Int,
        transform: String,
    ): Boolean {
        return field.get(actual)
    }

    @JvmStatic
    inline fun divideAndDouble(value: Int, divisor: Int, actual: Int): Int {
        // Division truncates toward zero, and a zero divisor throws ArithmeticException. Example:
        // (7, 2, 1) gives 3+3+1 = 7.
        val quotient = value / divisor
        return quotient + quotient + actual
    }

    @JvmStatic
    inline fun sizeOfUint4(value: Int, tag: Int, body: Int, actual: Int): Int {
        return zzdj.zzy(value) + tag + body + actual
    }

    @JvmStatic
    inline fun buildWithBk(value: Int, builder: ResultBuilder): EncodedResult {
        return zzbk().run {
            zza(value)
            builder.setPayload(zzb())
            builder.build()
        }
    }
}
