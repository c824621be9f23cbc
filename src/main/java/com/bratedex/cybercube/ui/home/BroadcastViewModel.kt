/*
 * Mirrors the service's state broadcasts into the app-wide running flag held by CubeApplication.
 * The receiver is registered on the application context when the model is created and unregistered
 * in onCleared, so it is active exactly as long as the model. Each broadcast carries its message
 * code in the "key" int extra.
 */
package com.bratedex.cybercube.ui.home

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.hjq.toast.Toaster
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import unnamed.AppLog
import unnamed.ServiceLauncher

/**
 * 用于处理全局广播消息
 */
class BroadcastViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Codes map onto a single boolean: running and start success set it to true, while not
     * running, start failure and stop success set it to false.
     */
    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent or an unmatched code falls through the when and leaves the flag as it
            // was.
            when (intent?.getIntExtra("key", 0)) {
                ServiceLauncher.MSG_STATE_RUNNING -> {
                    CubeApplication.instance.serviceRunningState().value = true
                }
                ServiceLauncher.MSG_STATE_NOT_RUNNING -> {
                    CubeApplication.instance.serviceRunningState().value = false
                }
                ServiceLauncher.MSG_STATE_START_SUCCESS -> {
                    CubeApplication.instance.serviceRunningState().value = true
                }
                // Only a failed start also tells the user, through a toast, before the flag is
                // cleared.
                ServiceLauncher.MSG_STATE_START_FAILURE -> {
                    Toaster.show(R.string.toast_services_failure)
                    CubeApplication.instance.serviceRunningState().value = false
                }
                ServiceLauncher.MSG_STATE_STOP_SUCCESS -> {
                    CubeApplication.instance.serviceRunningState().value = false
                }
            }
        }
    }

    init {
        // The service's state broadcasts are sent inside this app only (ServiceLauncher).
        ContextCompat.registerReceiver(application, mMsgReceiver,
            IntentFilter(ServiceLauncher.ACTION_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * It unregisters from the same application context it registered on in init, so the receiver
     * cannot outlive the cleared model.
     */
    override fun onCleared() {
        getApplication<CubeApplication>().unregisterReceiver(mMsgReceiver)
        AppLog.debug("Main ViewModel is cleared")
        super.onCleared()
    }

}
