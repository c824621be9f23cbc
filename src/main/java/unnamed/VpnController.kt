package unnamed

import android.app.Service

/**
 * What VpnServiceHelper needs of the running VPN service: the service itself as a Context, and a
 * way to stop it.
 */
interface VpnController {
    fun getService(): Service

    fun stopVpn(isForced: Boolean)
}
