/*
 * Each launcher gets its own handler, with type fixed at registration. The activity reference
 * gives access to its view model, startVpn and the reward marker.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity

/**
 * Results of HomeActivity's launchers: 0 and 1 return from the VPN consent screen, 2 from the
 * system time settings.
 */
class ActivityResultHandler(val activity: HomeActivity, val type: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            2 -> {
                // The clock may have changed: check it against the server again.
                activity.homeViewModel.loadSystemConf(true)
            }

            else -> {
                // A user who declines the consent screen returns a result other than RESULT_OK, so
                // nothing starts.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.startVpn()
                    // A free user's waiting daily reward is used by the connection, as on a
                    // direct start (markRewardClaimed does nothing when no reward waits).
                    if ((MmkvDataManager.getUserLevel() ?: 0) < 2) {
                        // Only levels below 2, including an unknown level counted as 0, reach
                        // this. The day is passed as the string form of the number from
                        // getTodayDateInt.
                        HomeActivity.markRewardClaimed(DateTimeUtils.getTodayDateInt().toString())
                    }
                }
            }
        }
    }
}
