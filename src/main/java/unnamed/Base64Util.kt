/*
 * Encodes bytes as padded Base64 text with a caller-supplied 64-entry alphabet, such as the
 * standard or URL-safe table held here. Each full 3-byte group becomes four characters, and a 1-
 * or 2-byte tail is padded with '='.
 */
package unnamed

import okio.ByteString.Companion.encodeUtf8

object Base64Util {

    @JvmField
    val STANDARD_ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().toByteArray()

    @JvmField
    val URL_SAFE_ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().toByteArray()

    @JvmStatic
    fun encode(raw: ByteArray, map: ByteArray): String {
        // Rounds up to whole 4-character groups: 5 bytes give (5+2)/3*4 = 8.
        val encoded = ByteArray(((raw.size + 2) / 3) * 4)
        // For 5 bytes, end is 3 and 2 bytes remain for the tail.
        val end = raw.size - (raw.size % 3)
        var i = 0
        var index = 0
        while (i < end) {
            // Masking turns a signed byte into 0..255 so right shifts bring in no sign bits; byte
            // -1 becomes 255.
            val b1 = raw[i++].toInt() and 0xFF
            val b2 = raw[i++].toInt() and 0xFF
            val b3 = raw[i++].toInt() and 0xFF
            encoded[index++] = map[b1 shr 2] //6个高位
            // The infix operators group left to right, so this is ((b1 and 3) shl 4) or (b2 shr
            // 4).
            encoded[index++] = map[b1 and 0x03 shl 4 or (b2 shr 4)] //2个低位 + 4个高位
            encoded[index++] = map[b2 and 0x0F shl 2 or (b3 shr 6)] //4个低位 + 2个高位
            encoded[index++] = map[b3 and 0x3F] //6个低位
        }

        val remaining = raw.size - end
        if (remaining == 1) {
            val b1 = raw[i++].toInt() and 0xFF
            encoded[index++] = map[b1 shr 2] //6个高位
            encoded[index++] = map[b1 and 0x03 shl 4] //2个低位
            encoded[index++] = '='.code.toByte()
            encoded[index++] = '='.code.toByte()
        } else if (remaining == 2) {
            val b1 = raw[i++].toInt() and 0xFF
            val b2 = raw[i++].toInt() and 0xFF
            encoded[index++] = map[b1 shr 2] //6个高位
            encoded[index++] = map[b1 and 0x03 shl 4 or (b2 shr 4)] //2个低位 + 4个高位
            encoded[index++] = map[b2 and 0x0F shl 2] //4个低位
            encoded[index++] = '='.code.toByte()
        }
        return String(encoded)
    }
}
