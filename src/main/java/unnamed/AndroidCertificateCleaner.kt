/*
 * Checks a server certificate chain for a hostname through the platform's trust manager extensions
 * with the "RSA" auth type, and returns the chain those extensions produce. Any
 * CertificateException becomes an SSLPeerUnverifiedException that keeps the original as its cause.
 */
package unnamed

import android.net.http.X509TrustManagerExtensions
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/** Validates a server certificate chain through the platform's [X509TrustManagerExtensions].  */
class AndroidCertificateCleaner(
    val trustManager: X509TrustManager,
    val x509TrustManagerExtensions: X509TrustManagerExtensions
) : ValidationHelper() {

    @Throws(SSLPeerUnverifiedException::class)
    override fun clean(
        hostname: String,
        chain: List<X509Certificate>
    ): List<X509Certificate?> {
        return try {
            x509TrustManagerExtensions.checkServerTrusted(chain.toTypedArray(), "RSA", hostname)
        } catch (e: CertificateException) {
            val exception = SSLPeerUnverifiedException(e.message)
            exception.initCause(e)
            throw exception
        }
    }

    override fun equals(other: Any?): Boolean = other is AndroidCertificateCleaner && other.trustManager === trustManager

    /**
     * Equality and hashing use only the identity of the trust manager, so the extensions object
     * plays no part in either.
     */
    override fun hashCode(): Int = System.identityHashCode(trustManager)
}
