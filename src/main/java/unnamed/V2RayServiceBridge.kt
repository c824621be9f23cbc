/*
 * Connects the native V2Ray core to the running VPN service, and also serves as one shared
 * implementation of several unrelated callback interfaces. The V2Ray callbacks setup, protect and
 * shutdown look up the service from VpnServiceHelper.serviceRef on each call, so they act only
 * while a service is registered. setup and shutdown return 0 on success and -1 when no service is
 * present or the service throws. Most other members are no-ops, fixed results or direct Bitmap
 * pass-throughs. The companion holds prebuilt instances and helpers that open and empty a
 * per-session preferences file.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log

import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.service.VpnServiceHelper

import java.net.InetAddress
import java.net.UnknownHostException
import java.security.MessageDigest

import libv2ray.V2RayVPNServiceSupportsSet
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * One object serves many unrelated callback interfaces. Most methods are fixed no-ops or
 * pass-throughs. The V2Ray callbacks reach the live VPN service through VpnServiceHelper.serviceRef.
 */
class V2RayServiceBridge : BitmapSource, DialogCallback, DigestUpdater, ComponentFactory, StringResolver,
    Authenticator, StatusListener, ResourceTransform, ProviderFactory,
    V2RayVPNServiceSupportsSet, BitmapRecycler, MemoryTrimmer, ResetListener {
    /**
     * None of the constructors store their arguments, so every instance behaves the same whatever
     * it was built with.
     */
    constructor()
    constructor(value: Long, request: Request)
    constructor(value: Int)

    override fun prepare(): Long {
        AppLog.log("V2RayCallback prepare...")
        return 0L
    }

    override fun setup(text: String): Long {
        AppLog.log("V2RayCallback setup...")

        // The reference is read fresh on each call, so a service that has gone away gives -1.
        val vpnService = VpnServiceHelper.serviceRef?.get()
        if (vpnService != null) {
            return try {
                (vpnService as CubeVpnService).setupTunnel()
                0L
            } catch (e: Exception) {
                AppLog.log(e.toString())
                -1L
            }
        }
        // A missing service reports the same -1 as a failed setupTunnel.
        return -1L
    }

    override fun protect(fd: Long): Boolean {
        AppLog.log("V2RayCallback protect...")

        val vpnService = VpnServiceHelper.serviceRef?.get()
        // With no live service the socket is reported as protected, so the core carries on instead
        // of failing.
        return (vpnService as CubeVpnService?)?.protect(fd.toInt()) ?: true
    }

    override fun shutdown(): Long {
        val vpnService = VpnServiceHelper.serviceRef?.get()
        return if (vpnService != null) {
            AppLog.log("V2RayCallback shutdown...")
            try {
                (vpnService as CubeVpnService).stopVpn(true)
                0L
            } catch (e: Exception) {
                AppLog.log(e.toString())
                -1L
            }
        } else {
            -1L
        }
    }

    /**
     * The status is only logged, and 0 is returned for every code.
     */
    override fun onEmitStatus(code: Long, status: String?): Long {
        AppLog.log("V2RayCallback onEmitStatus...")
        return 0L
    }

    override fun resolveString(text: String?, text1: String?): String? {
        return null
    }

    /**
     * Wraps the list from InetAddress.getAllByName and turns a NullPointerException from the
     * lookup into an UnknownHostException, keeping the original as its cause.
     */
    fun lookupHost(
        hostname: String
    ): List<InetAddress> {
        try {
            return InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
        }
    }

    override fun provideDefault(g: ProviderKey?): ValueProvider {
        return EmptyProvider.INSTANCE
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun confirmClick() {
        ClickCallbacks.onConfirmClick(this)
    }

    override fun cancelClick() {
        ClickCallbacks.onCancelClick(this)
    }

    /**
     * Performs the same allocation as createBitmap.
     */
    override fun allocateBitmap(
        width: Int,
        height: Int,
        config: Bitmap.Config
    ): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun onReset() {
    }

    override fun createInstance(container: ComponentLookup): Any {
        container.get(ComponentRegistry::class.java)
        return ComponentInstance()
    }

    override fun updateDigest(
        bytes: ByteArray?,
        key: Any?,
        digest: MessageDigest?
    ) {
    }

    /**
     * In OkHttp, returning null means no authenticated retry is attempted and the challenge
     * response is passed back to the caller.
     */
    override fun authenticate(
        route: Route?,
        response: Response
    ): Request? {
        return null
    }

    override fun onStatusChanged(i: Int) {

    }


    /**
     * The value is returned unchanged.
     */
    override fun transform(value: ResourceValue?, context: TransformOptions?): ResourceValue? {
        return value
    }

    companion object {
        val callback = SwitchingCallback(22)
        val sharedInstanceB = V2RayServiceBridge(0)
        val sharedInstanceC = V2RayServiceBridge(0)
        val sharedInstanceD = V2RayServiceBridge(0)
        val sharedInstanceE = V2RayServiceBridge(0)
        val sharedInstanceF = V2RayServiceBridge(0)
        val sharedInstanceM = V2RayServiceBridge(0)
        val sharedInstanceN = V2RayServiceBridge(0)
        val sharedInstanceO = V2RayServiceBridge(0)
        val sharedInstanceP = V2RayServiceBridge(0)
        val sharedInstanceQ = V2RayServiceBridge(0)
        val sharedInstanceR = V2RayServiceBridge(0)
        val sharedInstanceS = V2RayServiceBridge(0)
        val sharedInstanceT = V2RayServiceBridge(0)
        val sharedInstanceU = V2RayServiceBridge(0)
        val sharedInstanceV = V2RayServiceBridge(0)
        val sharedInstanceW = V2RayServiceBridge(0)

        /**
         * Each sessionId maps to its own preferences file, whose name is the fixed prefix followed
         * by the id. Mode 0 is Context.MODE_PRIVATE.
         */
        fun getSessionStore(context: Context, sessionId: String): SharedPreferences {
            return context.getSharedPreferences(
                String.format("com.google.firebase.auth.internal.browserSignInSessionStore.%s", sessionId),
                0
            )
        }

        /**
         * Queues the removal of every current key in a single editor, then commits it with apply,
         * which writes to disk asynchronously. An empty file gives an empty edit.
         */
        fun clearPreferences(preferences: SharedPreferences) {
            val edit = preferences.edit()
            val keys = preferences.all.keys
            for (key in keys) {
                edit.remove(key)
            }
            edit.apply()
        }
    }
}
