package com.bratedex.cybercube.vpn

import android.net.IVpnManager
import android.os.Binder
import android.os.ParcelFileDescriptor
import java.io.File
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowServiceManager

/**
 * Robolectric's VpnService.Builder.establish() returns null: the system's VPN manager there is a
 * proxy that answers null. This puts a manager in its place whose establishVpn gives a descriptor
 * of a temporary file, standing in for the tun device, or, without [tunnel], null as Robolectric's
 * own does (a registered manager outlives its test).
 */
fun provideTunnel(tunnel: Boolean = true) {
    val tun = File.createTempFile("tun", null).apply { deleteOnExit() }
    val binder = Binder()
    val manager = Proxy.newProxyInstance(IVpnManager::class.java.classLoader, arrayOf(IVpnManager::class.java)) { _, method, _ ->
        when (method.name) {
            "establishVpn" -> if (tunnel) ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE) else null
            "asBinder" -> binder
            else -> null
        }
    } as IVpnManager
    ShadowServiceManager.addBinderService("vpn_management", IVpnManager::class.java, manager)
}

/**
 * The build puts the tun2socks stand-in into the native directory on java.library.path; the app
 * looks for it in nativeLibraryDir, which Robolectric leaves null.
 */
fun useBuiltNativeDir() {
    val dir = System.getProperty("java.library.path").split(File.pathSeparator)
        .firstOrNull { File(it, "libtun2socks.so").canExecute() }
        ?: error("libtun2socks.so not built on java.library.path")
    RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir = dir
}

/** Runs the main looper until [done], letting replies of the stub server come back. */
fun waitFor(millis: Long = 8000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(50)
    }
    ShadowLooper.idleMainLooper()
    return done()
}
