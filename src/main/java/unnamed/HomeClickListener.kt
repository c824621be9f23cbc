/*
 * Handles every click on the home screen through one listener class whose integer action, fixed at
 * construction, picks the branch in onClick. Each branch reads or changes state on the passed
 * HomeActivity (its binding views, vpnMode, loginResultLauncher and homeViewModel) and values kept
 * in MmkvDataManager, and most branches call hideModeLayout first so the mode list closes. The
 * connect branch runs a chain of checks (network, kicked state, membership expiry, user level and
 * daily reward) before it either shows a dialog or starts the VPN, asking for system VPN
 * permission first when it is needed. Any action outside 0 to 8 opens the navigation drawer.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import android.view.View
import androidx.core.view.GravityCompat
import com.hjq.toast.Toaster
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.line.LineNodeActivity
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.menu.ShareActivity
import com.bratedex.cybercube.util.RequestHelper
import java.util.Date

/**
 * 首页点击事件监听器封装
 */
class HomeClickListener(val activity: HomeActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {

        when (action) {
            // 分享好友
            0 -> {
                activity.hideModeLayout()

                // 跳转分享页面
                val intent = Intent(activity, ShareActivity::class.java)
                // The share screen receives vipLevel under the key recommNumber and refreshTime
                // under recommInterval, so ShareActivity must read these exact keys.
                intent.putExtra("recommNumber", activity.vipLevel)
                intent.putExtra("recommInterval", activity.refreshTime)
                activity.startActivity(intent)
            }

            // 显示模式选择列表
            1 -> {
                // The same button both opens and closes the list, and the current visibility
                // decides which; opening also changes the button background, while closing is left
                // to hideModeLayout.
                if (activity.binding.modeLayout.visibility == View.VISIBLE) {
                    // 当前界面模式选择列表正在显示, 再次点击按钮表示关闭列表
                    activity.hideModeLayout()
                } else {
                    // 显示模式选择列表
                    activity.binding.modeLayout.visibility = View.VISIBLE
                    // 切换按钮背景为关闭样式（X）
                    activity.binding.btnMode.setBackgroundResource(R.drawable.home_close_selector)
                }
            }

            // 智能分流
            2 -> {
                // Smart routing stores 0 in vpnMode and global mode stores 1. The button icon
                // is switched to match the chosen mode.
                activity.vpnMode = 0
                activity.hideModeLayout()
                activity.binding.btnMode.setBackgroundResource(R.drawable.home_auto_selector)
            }

            // 全局模式
            3 -> {
                activity.vpnMode = 1
                activity.hideModeLayout()
                activity.binding.btnMode.setBackgroundResource(R.drawable.home_global_selector)
            }

            4 -> {
                // 未登录状态，跳转登录页面
                val userToken = MmkvDataManager.getUserToken()
                if (userToken.isNullOrEmpty()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
            }

            5 -> {
                // 未登录状态，跳转登录页面
                val userToken = MmkvDataManager.getUserToken()
                if (userToken.isNullOrEmpty()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
            }

            // 连接
            6 -> {
                // 先检查网络状态
                if (!ToastUtils.isNetworkConnected(activity)) {
                    // With no connection the listener stops here, before hideModeLayout, so the
                    // mode list stays as it was.
                    Toaster.show(R.string.toast_network_unavailable)
                    return
                }

                activity.hideModeLayout()

                // Comparing with true makes a null kicked value count as false, so only an
                // explicit true goes to startActionService and skips every membership check below.
                if (AppContextHolder.kickedState().value == true) {
                    AppUtils.startActionService(activity)

                } else if (AppUtils.isVip() && AppUtils.isExpired(MmkvDataManager.getMemberEndTime())) {
                    // VIP 会员已过期
                    AppUtils.showVipExpiredDialog(
                        activity,
                        activity.supportFragmentManager,
                        activity.getString(R.string.dialog_vip_end_msg),
                        activity.getString(R.string.dialog_vip_end_confirm)
                    )

                } else if (AppUtils.isSvip() && AppUtils.isExpired(MmkvDataManager.getMemberEndTime())) {
                    // SVIP 会员已过期
                    AppUtils.showVipExpiredDialog(
                        activity,
                        activity.supportFragmentManager,
                        activity.getString(R.string.dialog_svip_end_msg),
                        activity.getString(R.string.dialog_svip_end_confirm)
                    )

                } else {
                    // 获取用户等级
                    val userLevel = MmkvDataManager.getUserLevel()!!

                    // startVpn is only a local name for loginResultLauncher; it is launched with
                    // the system consent intent whenever VpnService.prepare does not return null.
                    val startVpn = activity.loginResultLauncher
                    // The reward path needs all three: level below 2, isRewardAvailable true for
                    // today's date key, and a nonzero reward time for that key. The same string
                    // from getTodayDateInt keys every reward lookup in this branch.
                    if (userLevel < 2 && HomeActivity.isRewardAvailable(DateTimeUtils.getTodayDateInt().toString()) && HomeActivity.getRewardTime(DateTimeUtils.getTodayDateInt().toString()) != 0L) {
                        val intent = VpnService.prepare(activity)
                        // A null intent from VpnService.prepare means VPN permission is already
                        // granted, so the VPN starts at once and today is marked claimed; when
                        // consent must be asked, the launcher is used instead and
                        // markRewardClaimed is not called here.
                        if (intent == null) {
                            activity.startVpn()
                            // 成功 将当前时间标志为 已领取
                            HomeActivity.markRewardClaimed(DateTimeUtils.getTodayDateInt().toString())
                        } else {
                            startVpn.launch(intent)
                        }
                    } else { // 弹出领取界面
                        val level = MmkvDataManager.getUserLevel()!!
                        // Users below level 2 whose local end time has passed get a dialog instead
                        // of a connection; everyone else falls through to starting the VPN.
                        if (level < 2 && AppUtils.isExpired(MmkvDataManager.getLocalEndTime())) {
                            // 当前格式化时间
                            val currentTime = DateTimeUtils.getTodayDateInt().toString()
                            // 判断是否领取过
                            val videoHasWatch: Long = MmkvDataManager.store.getLong("REWARD_TIME_OF_" + currentTime)
                            // A nonzero REWARD_TIME_OF_ value for today means the reward was
                            // already taken, so the dialog offers share_now and buy_vip
                            // (HomeMenuActionListener action 1). Zero means it has not been taken
                            // yet, and the dialog offers claiming (action 0).
                            if (videoHasWatch != 0L) {
                                // 有领取过: 弹出续费领取弹框
                                DialogFactory.create(
                                    activity.getString(R.string.dialog_title),
                                    activity.getString(R.string.dialog_free_end_msg),
                                    activity.getString(R.string.share_now),
                                    activity.getString(R.string.buy_vip),
                                    HomeMenuActionListener(activity, 1),
                                    false
                                ).show(activity.supportFragmentManager, "UserExpiredDialogFragment")

                            } else {
                                // 首次: 领取免费时长
                                DialogFactory.create(
                                    activity.getString(R.string.dialog_title),
                                    activity.getString(R.string.dialog_remind_daily_reward),
                                    activity.getString(R.string.cancel),
                                    activity.getString(R.string.claim_now),
                                    HomeMenuActionListener(activity, 0),
                                    false
                                ).show(activity.supportFragmentManager, "remindDailyRewardDialogFragment")
                            }

                        } else {
                            val intent = VpnService.prepare(activity)
                            if (intent == null) {
                                activity.startVpn()
                            } else {
                                startVpn.launch(intent)
                            }
                        }
                    }
                }
            }

            // 线路选择
            7 -> {
                activity.hideModeLayout()

                // 跳转线路页面
                activity.startActivity(Intent(activity, LineNodeActivity::class.java))
            }

            // 每日领取时长
            8 -> {
                activity.hideModeLayout()

                // VIP用户需提示无法再次领取
                if (AppUtils.isVip()) {
                    Toaster.showLong(R.string.toast_vip)
                    return

                } else if (AppUtils.isSvip()) { // SVIP用户需提示无法再次领取
                    Toaster.showLong(R.string.toast_svip)
                    return
                }

                // 当前时间
                val currentTime = System.currentTimeMillis()
                // 上一次领取时长时间
                val previousTime = MmkvDataManager.getSettingsStorage()?.decodeLong("DAILY_REFRESH_TIME", 0L)!!
                // A stored time of 0 means there was no earlier claim. Otherwise both times are
                // formatted with defaultDateFormat, and equal strings count as the same day.
                if (previousTime != 0L) {
                    val format = DateTimeUtils.defaultDateFormat
                    val date1 = format.format(Date(previousTime))
                    val date2 = format.format(Date(currentTime))

                    // 判断上次领取时间跟当前时间是否是同一天
                    if (date1 == date2) {
                        Toaster.showLong(R.string.error_daily_refresh)
                        return
                    }
                }
                // Disabling btnDaily before setting the trigger stops this listener from firing
                // again and sending a second request; nothing in this listener enables it again.
                activity.binding.btnDaily.isEnabled = false
                // This assignment of RequestHelper.buildCommonParams to dailyRewardTrigger is the
                // listener's only output for a claim; it does not wait for or read any result.
                activity.homeViewModel.dailyRewardTrigger.value = RequestHelper.buildCommonParams(AppContextHolder.appContext())
            }

            // 点击打开菜单
            else -> {
                activity.hideModeLayout()
                // Opens the drawer from the start edge for any action value not matched above.
                activity.binding.drawerLayout.openDrawer(GravityCompat.START)
            }
        }
    }
}
