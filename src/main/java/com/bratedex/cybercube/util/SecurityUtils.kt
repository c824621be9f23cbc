/*
 * Exposes native white-box AES-CTR encryption and decryption, writing output into a
 * caller-supplied array.
 */
package com.bratedex.cybercube.util

object SecurityUtils {
    init {
        // Runs on first access to the object, before any external call.
        System.loadLibrary("aes_whitebox")
    }
    external fun encryptAESWhiteboxCTR(
        nonce: ByteArray,
        plaintext: ByteArray,
        len: Int,
        ciphertext: ByteArray
    )
    external fun decryptAESWhiteboxCTR(
        nonce: ByteArray,
        ciphertext: ByteArray,
        len: Int,
        plaintext: ByteArray
    )
}
