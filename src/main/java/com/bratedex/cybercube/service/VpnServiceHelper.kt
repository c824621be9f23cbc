/*
 * Holds the process's single V2Ray core and the start and stop handshakes around it. The service
 * must be in serviceRef before startV2rayPoint or stopV2rayPoint is called, since both return at
 * once when it is gone. Each of them posts the running state to ServiceStatus and notifies the
 * activity side through ServiceLauncher with a message key. A receiver for ACTION_SERVICE stays
 * registered while the core runs, so a stop message from the app reaches the service.
 */
package com.bratedex.cybercube.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import libv2ray.Libv2ray
import libv2ray.V2RayPoint
import unnamed.AppLog
import unnamed.ServiceLauncher
import unnamed.ServiceStatus
import unnamed.V2RayServiceBridge
import unnamed.VpnController
import java.lang.ref.WeakReference

/**
 * Owns the V2Ray core and the messages of the running VPN service. [serviceRef] holds the service
 * weakly; V2RayServiceBridge reaches it through this reference.
 */
object VpnServiceHelper {
    /**
     * Set by CubeVpnService.onCreate. While the reference is cleared, start reports false and stop
     * does nothing.
     */
    var serviceRef: WeakReference<VpnController>? = null

    /**
     * Created when the object is first used; the flag is true on Android 7.1 (N_MR1) and later.
     */
    val v2RayPoint: V2RayPoint = Libv2ray.newV2RayPoint(V2RayServiceBridge(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)

    /** Stops the service on AppUtils.startActionService's MSG_STATE_STOP. */
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // Other keys are ignored, and a missing key reads as 0.
            if (intent?.getIntExtra("key", 0) == ServiceLauncher.MSG_STATE_STOP) {
                // Forced, so the service also stops itself.
                serviceRef?.get()?.stopVpn(true)
            }
        }
    }

    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private var receiverRegistered = false

    /**
     * Starts the core with [config]. Reports 31 and a running state on success, 32 and a stopped
     * state when the core fails to start.
     */
    fun startV2rayPoint(config: String): Boolean {
        val service = serviceRef?.get()?.getService() ?: return false
        // A core that is already running counts as success without applying the config or sending
        // any message.
        if (v2RayPoint.isRunning) {
            return true
        }
        registerReceiver(service)
        try {
            v2RayPoint.configureFileContent = config
            // A thrown exception is only logged. Success is judged by isRunning afterwards, so
            // both a throw and a silent failure take the failure branch.
            v2RayPoint.runLoop(false)
        } catch (e: Exception) {
            AppLog.log(e.toString())
        }
        return if (v2RayPoint.isRunning) {
            ServiceStatus.runningState().postValue(true)
            sendToActivity(service, ServiceLauncher.MSG_STATE_START_SUCCESS)
            true
        } else {
            ServiceStatus.runningState().postValue(false)
            sendToActivity(service, ServiceLauncher.MSG_STATE_START_FAILURE)
            // The receiver is dropped on failure, so no stop message is listened for.
            unregisterReceiver(service)
            false
        }
    }

    /** Stops the core if it runs and reports 41 and a stopped state. */
    fun stopV2rayPoint() {
        val service = serviceRef?.get()?.getService() ?: return
        if (v2RayPoint.isRunning) {
            try {
                v2RayPoint.stopLoop()
            } catch (e: Exception) {
                AppLog.log(e.toString())
            }
        }
        // Reported even when the core was not running, so the UI always sees a stop.
        ServiceStatus.runningState().postValue(false)
        sendToActivity(service, ServiceLauncher.MSG_STATE_STOP_SUCCESS)
        unregisterReceiver(service)
    }

    private fun sendToActivity(service: Context, key: Int) {
        ServiceLauncher.start(service, ServiceLauncher.ACTION_ACTIVITY, key)
    }

    private fun registerReceiver(service: Context) {
        if (receiverRegistered) return
        ContextCompat.registerReceiver(service, messageReceiver,
            IntentFilter(ServiceLauncher.ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED)
        receiverRegistered = true
    }

    private fun unregisterReceiver(service: Context) {
        if (!receiverRegistered) return
        // Cleared before unregistering, so the flag reads false even if the unregister call
        // throws.
        receiverRegistered = false
        try {
            service.unregisterReceiver(messageReceiver)
        } catch (e: IllegalArgumentException) {
            AppLog.log(e.toString())
        }
    }
}
