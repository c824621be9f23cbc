package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Whether the VPN service runs. BroadcastViewModel sets it from the service's broadcasts;
 * CubeApplication.serviceRunningState() and AppContextHolder.connectionState() return this one.
 */
object ServiceStatus {

    private val running = MutableLiveData(false)

    fun runningState(): MutableLiveData<Boolean> = running
}
