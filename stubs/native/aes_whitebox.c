/*
 * Stand-in for the app's native library "aes_whitebox" (loaded by
 * com.bratedex.cybercube.util.SecurityUtils): AES-128-CTR with a key built into the library and
 * the caller's nonce as the initial counter block. The same key is in the stub API server
 * (stubs/server/.../StubCrypto.kt); the cipher itself is OpenSSL's (libcrypto EVP).
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>

static const unsigned char KEY[16] = {
    0x3c, 0x91, 0x5e, 0x07, 0xa8, 0x42, 0xd6, 0x1b,
    0x7f, 0xe3, 0x24, 0x68, 0xc5, 0x0a, 0x99, 0xb2
};

/* Runs AES-128-CTR over len bytes of in into out; the counter block is the nonce, zero-padded
 * or cut to 16 bytes. CTR is its own inverse, so this both encrypts and decrypts. */
static void ctr(JNIEnv *env, jbyteArray nonce, jbyteArray in, jint len, jbyteArray out) {
    unsigned char iv[16] = {0};
    jsize nonce_len = (*env)->GetArrayLength(env, nonce);
    (*env)->GetByteArrayRegion(env, nonce, 0, nonce_len < 16 ? nonce_len : 16, (jbyte *) iv);
    if (len <= 0) return;
    if ((*env)->GetArrayLength(env, in) < len || (*env)->GetArrayLength(env, out) < len) {
        jclass ex = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
        if (ex) (*env)->ThrowNew(env, ex, "len exceeds an array");
        return;
    }
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    EVP_CIPHER_CTX *cx = EVP_CIPHER_CTX_new();
    int n = 0, m = 0, ok = cx != NULL
        && EVP_EncryptInit_ex(cx, EVP_aes_128_ctr(), NULL, KEY, iv) == 1
        && EVP_EncryptUpdate(cx, (unsigned char *) dst, &n, (const unsigned char *) src, len) == 1
        && EVP_EncryptFinal_ex(cx, (unsigned char *) dst + n, &m) == 1;
    if (cx) EVP_CIPHER_CTX_free(cx);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, ok ? 0 : JNI_ABORT);
    if (!ok) {
        jclass ex = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (ex) (*env)->ThrowNew(env, ex, "AES-CTR failed");
    }
}

JNIEXPORT void JNICALL
Java_com_bratedex_cybercube_util_SecurityUtils_encryptAESWhiteboxCTR(
        JNIEnv *env, jobject self, jbyteArray nonce, jbyteArray plaintext, jint len, jbyteArray ciphertext) {
    (void) self;
    ctr(env, nonce, plaintext, len, ciphertext);
}

JNIEXPORT void JNICALL
Java_com_bratedex_cybercube_util_SecurityUtils_decryptAESWhiteboxCTR(
        JNIEnv *env, jobject self, jbyteArray nonce, jbyteArray ciphertext, jint len, jbyteArray plaintext) {
    (void) self;
    ctr(env, nonce, ciphertext, len, plaintext);
}
