package unnamed

import android.net.VpnService
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity

/**
 * "Use now" for a reward claimed after the day's free time has run out: the local free time
 * restarts from now with [interval] seconds, the day's FREE_TIME_OF_ grows by it, and the VPN
 * connects.
 */
class RewardClaimAction(val interval: Long, val activity: HomeActivity) : DialogCallback {
    override fun run() {
        val today = DateTimeUtils.getTodayDateInt().toString()
        MmkvDataManager.setLocalEndTime(System.currentTimeMillis() / 1000 + interval)
        MmkvDataManager.securityStore.putLongSetting("FREE_TIME_OF_$today", MmkvDataManager.getFreeTimeOf(today) + interval)
        val intent = VpnService.prepare(activity)
        if (intent == null) {
            activity.connectVpn()
        } else {
            activity.loginResultLauncher.launch(intent)
        }
    }

    override fun cancel() {
        ClickCallbacks.onCancelClick(this)
    }
}
