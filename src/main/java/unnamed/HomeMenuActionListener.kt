/*
 * Carries out a home screen dialog's choice, picked by the action code: run() handles confirmation
 * and cancel() handles dismissal. On confirm, codes 0 and 4 claim the daily reward for the default
 * line, 1 opens the product screen, 2 opens time settings, 3 opens sharing with the VIP level and
 * refresh time, and any other code starts the VPN. On cancel, code 1 opens sharing and every other
 * code goes to ClickCallbacks.onCancelClick.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.menu.ShareActivity
import com.bratedex.cybercube.ui.product.ProductActivity

class HomeMenuActionListener(
    val activity: HomeActivity,
    val action: Int
) : DialogCallback {
    override fun run() {
        when(action) {
            0 -> {
                // The common parameters are built from the application-wide context, not from the
                // activity.
                activity.homeViewModel.dailyReward(HomeActivity.defaultLineIndex, CubeApplication.instance.buildCommonParams(AppContextHolder.getContext()))
            }

            1 -> {
                activity.startActivity(Intent(activity, ProductActivity::class.java))
            }

            2 -> {
                AppUtils.openTimeSetting(activity)
                AppUtils.onTimeSettingOpened(activity)
            }

            3 -> {
                activity.run {
                    val intent = Intent(activity, ShareActivity::class.java)
                    // vipLevel and refreshTime resolve on the activity through the run receiver.
                    intent.putExtra("recommNumber", vipLevel)
                    intent.putExtra("recommInterval", refreshTime)
                    activity.startActivity(intent)
                }
            }

            4 -> {
                activity.homeViewModel.dailyReward(HomeActivity.defaultLineIndex, CubeApplication.instance.buildCommonParams(AppContextHolder.getContext()))
            }

            else -> {
                // A null intent means the VPN permission is already granted
                val intent = VpnService.prepare(activity)
                if (intent == null) {
                    activity.connectVpn()
                    // Today's reward is marked after connectVpn is called; when permission must
                    // first be requested, the consent result marks it (ActivityResultHandler).
                    val today = DateTimeUtils.todayDateInt.toString()
                    HomeActivity.saveTodayDate(today)
                } else {
                    // The system consent screen is launched; its result comes back through the
                    // launcher's callback, not through this method.
                    activity.loginResultLauncher.launch(intent)
                }
            }
        }
    }

    override fun cancel() {
        when(action) {
            0 -> {
                ClickCallbacks.onCancelClick(this)
            }

            // Dismissing with code 1 opens the same share screen, with the same extras, that code
            // 3 opens on confirm.
            1 -> {
                activity.run {
                    val intent = Intent(activity, ShareActivity::class.java)
                    intent.putExtra("recommNumber", vipLevel)
                    intent.putExtra("recommInterval", refreshTime)
                    activity.startActivity(intent)
                }
            }

            2 -> {
                ClickCallbacks.onCancelClick(this)
            }

            3 -> {
                ClickCallbacks.onCancelClick(this)
            }

            4 -> {
                ClickCallbacks.onCancelClick(this)
            }

            else -> {
                ClickCallbacks.onCancelClick(this)
            }
        }
    }
}
