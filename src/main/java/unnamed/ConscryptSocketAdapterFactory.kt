package unnamed

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapterFactory : SocketAdapterFactory {
    override fun isSupported(sslSocket: SSLSocket): Boolean {
        PlatformFlags.conscryptSupported
        // Short-circuits, so isConscrypt runs only when isAvailable() is true.
        return ConscryptAvailability.isAvailable() && Conscrypt.isConscrypt(sslSocket)
    }

    override fun buildSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
    }
}
