package unnamed

import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.SSLSocket
import okhttp3.OkHttpClient
import okhttp3.Protocol

/** The platform's TLS hooks (ALPN) and its log. */
open class ErrorLogger {
    /** Offers [protocols] by ALPN on [sslSocket]; the plain platform offers none. */
    open fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    }

    /** The protocol ALPN chose, or null. */
    open fun getSelectedProtocol(sslSocket: SSLSocket): String? = null

    companion object {
        private val logger = Logger.getLogger(OkHttpClient::class.java.name)

        /** Logs [message] at WARNING for level 5 and at INFO otherwise. */
        @JvmStatic
        fun log(message: String, level: Int, t: Throwable?) {
            logger.log(if (level == 5) Level.WARNING else Level.INFO, message, t)
        }
    }
}

/** The ALPN names of the protocols, leaving out HTTP/1.0, which ALPN has no name for. */
fun List<Protocol>.toProtocolNames(): List<String> =
    filter { it != Protocol.HTTP_1_0 }.map { it.toString() }
