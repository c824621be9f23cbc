/*
 * Sets and reads the negotiated ALPN protocol on an SSLSocket through its SSLParameters, and a
 * companion flag tells whether the running JVM offers that API. configureProtocols copies the
 * socket's parameters, replaces the application protocol list and writes them back.
 * getSelectedProtocol maps an empty or unsupported answer to null.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

/**
 * Negotiates ALPN through the JDK 9+ `SSLParameters` API.
 */
class SslSocketAdapter : ErrorLogger() {
  override fun configureProtocols(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>,
  ) {
    val sslParameters = sslSocket.sslParameters

    val names =  protocols
      .toProtocolNames()
      .toTypedArray()
    sslParameters.applicationProtocols = names

    // Writing the parameters back is required because sslParameters returns a copy, so edits to
    // the copy alone have no effect.
    sslSocket.sslParameters = sslParameters
  }

  override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
    try {
      val result = sslSocket.applicationProtocol
      return result.takeIf { it != "" }
    } catch (e: UnsupportedOperationException) {
      return null
    }
  }

  companion object {
    val supportsAlpn: Boolean = run {
      // A value like "1.8" fails toIntOrNull and falls through to the reflection probe, while "11"
      // gives true directly.
      val majorVersion = System.getProperty("java.specification.version")
        ?.toIntOrNull()

      return@run when {
        majorVersion != null -> {
          majorVersion >= 9
        }
        else -> {
          // no usable version number, so probe for the ALPN accessor instead
          try {
            SSLSocket::class.java.getMethod(
              "getApplicationProtocol"
            )
            true
          } catch (e: NoSuchMethodException) {
            false
          }
        }
      }
    }
  }
}
