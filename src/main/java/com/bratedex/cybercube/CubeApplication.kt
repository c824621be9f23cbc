/*
 * Prepares process-wide state when the app process starts: it records itself in the static
 * instance, hands itself to AppContextHolder, then starts MMKV, Toaster and DeviceIdentifier, and
 * afterwards serves as the access point for the shared service running state and the common
 * request parameters.
 */
package com.bratedex.cybercube

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.hjq.toast.Toaster
import com.tencent.mmkv.MMKV
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.ServiceStatus

class CubeApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.init(this)
        // The stores must be open before MmkvDataManager is first touched.
        MMKV.initialize(this)
        Toaster.init(this)
        DeviceIdentifier.register(this)
    }

    /** The VPN service's running state, shared app-wide (ServiceStatus.runningState()). */
    fun serviceRunningState(): MutableLiveData<Boolean> = ServiceStatus.runningState()

    /** The context the common request parameters are read from. */
    fun commonParamsSource(): Context = this

    fun buildCommonParams(context: Context): Map<String, String> = RequestHelper.buildCommonParams(context)

    companion object {
        // Assigned only in onCreate; reading it earlier throws
        // UninitializedPropertyAccessException.
        lateinit var instance: CubeApplication
            private set
    }
}
