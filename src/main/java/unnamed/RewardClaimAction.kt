package unnamed

import android.net.VpnService
import com.bratedex.cybercube.ui.home.HomeActivity

/**
 * "Use now" for a reward claimed after the day's free time has run out: the reward goes into the
 * local free time as in RewardDismissAction (from now, as that time has run out), and the VPN
 * connects.
 */
class RewardClaimAction(val interval: Long, val activity: HomeActivity) : DialogCallback {
    override fun run() {
        RewardDismissAction(interval).run()
        val intent = VpnService.prepare(activity)
        if (intent == null) {
            activity.connectVpn()
        } else {
            activity.loginResultLauncher.launch(intent)
        }
    }
}
