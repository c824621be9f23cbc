/*
 * Runs the device VPN. onStartCommand reads the mode and the selected node and starts the core
 * through VpnServiceHelper. While starting, the core calls setupTunnel to build the tunnel and
 * launch tun2socks. tun2socks forwards tunnel traffic to the core's local SOCKS port and receives
 * the tunnel descriptor over a filesystem socket in filesDir. isRunning is the flag shared by the
 * watcher thread, the descriptor sender and the stop path. The service puts itself into
 * VpnServiceHelper.serviceRef in onCreate, which must happen before the core starts.
 */
package com.bratedex.cybercube.service

import android.app.Service
import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.AppLog
import unnamed.DispatchRunnable
import unnamed.VpnController
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetAddress

/**
 * The VPN service. It reads the selected node (SELECTED_SERVER) and starts the V2Ray core with it;
 * the core calls back through V2RayServiceBridge to build the tunnel, which tun2socks then serves.
 * The mode (HomeActivity.vpnMode) comes with the start intent as "mode": 0 smart (local
 * networks bypass the tunnel), 1 global (everything goes through it).
 */
class CubeVpnService : VpnService(), VpnController {

    /** The running tun2socks process; DispatchRunnable 15 waits on it. */
    lateinit var process: Process

    /** True from the tunnel's setup until stopVpn; while true an exited tun2socks is restarted. */
    @Volatile
    var isRunning = false

    /**
     * Null before setupTunnel and after closeTunnel.
     */
    private var tunnel: ParcelFileDescriptor? = null
    /**
     * Read by setupTunnel when the core calls back, so it must be set before the core starts.
     */
    private var mode = 0

    override fun getService(): Service = this

    override fun onCreate() {
        super.onCreate()
        // Held weakly, so the helper does not keep a destroyed service alive; the core's callbacks
        // find the service through it.
        VpnServiceHelper.serviceRef = WeakReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as when the system recreates a sticky service, falls back to smart mode
        // 0.
        mode = intent?.getIntExtra("mode", 0) ?: 0
        val node = MmkvDataManager.mainStorage?.decodeString("SELECTED_SERVER", "") ?: ""
        if (VpnServiceHelper.startV2rayPoint(node)) {
            // START_STICKY asks the system to recreate the service if its process is killed.
            return START_STICKY
        }
        // The core reported its failure already; only this side is left to release.
        stopTun2socks()
        closeTunnel()
        stopSelf()
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        stopVpn(true)
    }

    override fun onDestroy() {
        if (isRunning) {
            // Covers a destroy that had no stopVpn before it. forced is false because the service
            // is ending already.
            stopVpn(false)
        }
        super.onDestroy()
    }

    /**
     * Builds the tunnel; called by the core during its start. Throws when the system gives no
     * tunnel (consent not granted or revoked) or tun2socks cannot start.
     */
    fun setupTunnel() {
        // Addresses go in as InetAddress: numeric literals, so getByName does no lookup.
        val builder = Builder()
        builder.setMtu(VPN_MTU)
        builder.addAddress(InetAddress.getByName(PRIVATE_VLAN_CLIENT), 30)
        if (mode == 1) {
            // A single /0 route sends all IPv4 traffic into the tunnel.
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0)
        } else {
            // Adds the routes that leave out LOCAL_NETWORKS, so those networks stay on the
            // device's own connection.
            for ((address, prefix) in smartRoutes()) {
                builder.addRoute(InetAddress.getByName(address), prefix)
            }
        }
        builder.addDnsServer(InetAddress.getByName(DNS_SERVER))
        // Uses the fourth "|"-separated field of the stored server info, so "a|b|c|d" gives d.
        // Fewer than four fields, or nothing stored, gives the app name.
        builder.setSession(MmkvDataManager.getUseServerInfo()?.split("|")?.getOrNull(3) ?: getString(R.string.app_name))
        // Closes any earlier tunnel first, so a repeated setup does not leave its descriptor open.
        tunnel?.close()
        tunnel = builder.establish() ?: throw IllegalStateException("VPN tunnel not established")
        // Set before tun2socks starts, so the watcher and the sendFd loop both see it as true.
        isRunning = true
        startTun2socks()
    }

    /** Starts tun2socks on the tunnel, watched by DispatchRunnable 15, and hands it the tunnel. */
    fun startTun2socks() {
        // tun2socks runs as its own process from the native library directory. Its relative
        // sock-path resolves inside filesDir, the process's working directory, which is the same
        // place sendFd connects to.
        val command = listOf(
            File(applicationInfo.nativeLibraryDir, TUN2SOCKS).absolutePath,
            "--netif-ipaddr", PRIVATE_VLAN_ROUTER,
            "--netif-netmask", "255.255.255.252",
            "--socks-server-addr", "127.0.0.1:$SOCKS_PORT",
            "--tunmtu", VPN_MTU.toString(),
            "--sock-path", SOCK_PATH,
            "--enable-udprelay",
            "--loglevel", "notice"
        )
        // stderr is merged into stdout, so one stream carries all of its output.
        process = ProcessBuilder(command)
            .redirectErrorStream(true)
            .directory(filesDir)
            .start()
        // Started only after process is assigned, since the runnable waits on it.
        Thread(DispatchRunnable(this, 15)).start()
        sendFd()
    }

    /** Passes the tunnel's descriptor to tun2socks over its socket, retrying while it starts. */
    private fun sendFd() {
        // Nothing is sent when no tunnel exists.
        val fd = tunnel?.fileDescriptor ?: return
        val path = File(filesDir, SOCK_PATH).absolutePath
        // Runs on its own thread because connecting fails until tun2socks has created its socket.
        Thread {
            var tries = 0
            // The loop also ends as soon as stopVpn clears isRunning.
            while (isRunning) {
                try {
                    // The wait doubles before each try: 50, 100, 200, 400, 800, then 1600 ms. That
                    // makes at most six tries, about 3.15 s in total.
                    Thread.sleep(50L shl tries)
                    LocalSocket().use { socket ->
                        socket.connect(LocalSocketAddress(path, LocalSocketAddress.Namespace.FILESYSTEM))
                        // A LocalSocket sends file descriptors only together with a write, which
                        // is why a single byte follows.
                        socket.setFileDescriptorsForSend(arrayOf(fd))
                        socket.outputStream.write(42)
                    }
                    break
                } catch (e: Exception) {
                    if (++tries > 5) {
                        AppLog.log("sendFd failed: $e")
                        break
                    }
                }
            }
        }.start()
    }

    /** Stops tun2socks and the core and closes the tunnel; a forced stop also ends the service. */
    override fun stopVpn(isForced: Boolean) {
        stopTun2socks()
        VpnServiceHelper.stopV2rayPoint()
        closeTunnel()
        if (isForced) {
            // A non-forced stop, as from onDestroy, leaves ending the service to the system.
            stopSelf()
        }
    }

    private fun stopTun2socks() {
        // Cleared before destroy, so the watcher does not restart the exiting process and sendFd
        // stops retrying.
        isRunning = false
        // process is lateinit and stays unset until tun2socks first starts.
        if (::process.isInitialized) {
            process.destroy()
        }
    }

    private fun closeTunnel() {
        // Close errors are only logged; tunnel is set to null either way.
        try {
            tunnel?.close()
        } catch (e: Exception) {
            AppLog.log(e.toString())
        }
        tunnel = null
    }

    companion object {
        const val TUN2SOCKS = "libtun2socks.so"
        const val VPN_MTU = 1500
        const val PRIVATE_VLAN_CLIENT = "26.26.26.1"
        const val PRIVATE_VLAN_ROUTER = "26.26.26.2"
        const val DNS_SERVER = "1.1.1.1"
        const val SOCKS_PORT = 10808
        const val SOCK_PATH = "sock_path"

        /** Local networks that smart mode keeps out of the tunnel. */
        private val LOCAL_NETWORKS = listOf("10.0.0.0" to 8, "127.0.0.0" to 8, "169.254.0.0" to 16, "172.16.0.0" to 12, "192.168.0.0" to 16)

        /** The IPv4 routes that cover every address outside [LOCAL_NETWORKS]. */
        fun smartRoutes(): List<Pair<String, Int>> {
            // Each excluded network becomes its start address as a 32-bit number held in a Long.
            val excluded = LOCAL_NETWORKS.map { (address, prefix) -> toLong(address) to prefix }
            val routes = ArrayList<Pair<String, Int>>()
            // Splits the address space recursively. A block wholly inside an excluded network is
            // dropped, a block touching none becomes a route, and a block holding a narrower
            // excluded network is halved.
            fun cover(base: Long, prefix: Int) {
                val size = 1L shl (32 - prefix)
                // Blocks come from halving aligned ranges, so an equal-or-wider excluded network
                // that contains the block's start contains the whole block.
                val inside = excluded.any { (start, p) -> p <= prefix && base >= start && base < start + (1L shl (32 - p)) }
                // True when a narrower excluded network starts within this block.
                val overlaps = excluded.any { (start, p) -> p > prefix && start >= base && start < base + size }
                when {
                    inside -> {}
                    !overlaps -> routes.add(toAddress(base) to prefix)
                    else -> {
                        cover(base, prefix + 1)
                        cover(base + size / 2, prefix + 1)
                    }
                }
            }
            cover(0L, 0)
            return routes
        }

        private fun toLong(address: String): Long =
            address.split(".").fold(0L) { acc, part -> (acc shl 8) or part.toLong() }

        /**
         * The inverse of toLong: 3232235520 gives back 192.168.0.0.
         */
        private fun toAddress(value: Long): String =
            (3 downTo 0).joinToString(".") { ((value shr (it * 8)) and 0xff).toString() }
    }
}
