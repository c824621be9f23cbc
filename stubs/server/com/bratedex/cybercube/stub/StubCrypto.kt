package com.bratedex.cybercube.stub

import java.math.BigInteger
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The stub server's side of the app's request format: AES-128-CTR with the key that the
 * aes_whitebox stand-in (stubs/native/aes_whitebox.c) holds, the request's nValue as the counter
 * block, and the MD5 sign of RequestHelper.buildSignedRequest.
 */
internal object StubCrypto {

    private val KEY = byteArrayOf(
        0x3c, 0x91.toByte(), 0x5e, 0x07, 0xa8.toByte(), 0x42, 0xd6.toByte(), 0x1b,
        0x7f, 0xe3.toByte(), 0x24, 0x68, 0xc5.toByte(), 0x0a, 0x99.toByte(), 0xb2.toByte()
    )

    /** The salt RequestHelper.buildSignedRequest appends before hashing. */
    private const val SIGN_SALT = "SIGN_SALT_PLACEHOLDER"

    /** CTR is its own inverse: the same call encrypts and decrypts. */
    fun ctr(nonce: String, data: ByteArray): ByteArray {
        val iv = nonce.toByteArray(Charsets.UTF_8).copyOf(16)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    /** The sign of the parameters other than "sign": keys in order, each key then its value. */
    fun sign(params: Map<String, String>): String {
        val text = params.filterKeys { it != "sign" }.toSortedMap().entries
            .joinToString(separator = "") { it.key + it.value } + SIGN_SALT
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }
}
