package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketProvider : SocketAdapterFactory {

    /**
     * Availability is checked first, so the BCSSLSocket type test runs only when the provider is
     * present.
     */
    override fun isSupported(sslSocket: SSLSocket): Boolean =
        BouncyCastleSupport.isBouncyCastleAvailable() && sslSocket is BCSSLSocket

    override fun createAdapter(sslSocket: SSLSocket): SocketAdapter =
        BouncyCastleSocketAdapter()
}
