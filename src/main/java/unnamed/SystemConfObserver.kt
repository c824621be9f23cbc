/*
 * Observes a result stream and dispatches on kind: kind 0 casts owner to HomeActivity and applies
 * a SystemConf response, and any other kind forwards the result to LineListAdapter.onNodeResult.
 * For kind 0 the response passes a clock check that can end handling early, then drives gift,
 * upgrade, reward-time and notice dialogs in turn. It syncs account data into MmkvDataManager and
 * the drawer views, and replaces ApiProvider's host list. It also writes the activity's vipLevel,
 * refreshTime, websiteUrl and faqUrl fields. Stored keys such as RECOMMEND_TIME, NOTICE_ID and the
 * local end time carry state between calls, so repeated responses only act on what changed.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.common.CommonDialogFragment
import com.bratedex.cybercube.model.SystemConf
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.line.LineListAdapter
import kotlin.math.abs

class SystemConfObserver(
    private val view: View,
    private val kind: Int,
    private val owner: Any,
) : Observer<Any> {

    /**
     * Kind 0 applies a SystemConf result to HomeActivity. Any other kind hands a node result to
     * LineListAdapter for the given RecyclerView.
     */
    override fun onChanged(data: Any) {
        when (kind) {
            0 -> {
                with(owner as HomeActivity) {
                    ((data as Result<*>).getOrNull() as SystemConf?)?.let { resp ->
                        resp.result.connect?.let { conn ->
                            val serverTime = conn.timestamp
                            val enable = conn.enable
                            val tips = conn.tips
                            // The comparison treats both sides as seconds; a device at 1000 and a
                            // server at 1130 gives a gap of 130, which exceeds 120 and shows the
                            // dialog.
                            val timeGap = abs((System.currentTimeMillis() / 1000) - serverTime)
                            AppLog.log("systemConfData timeGap ${System.currentTimeMillis() / 1000} - $serverTime = $timeGap ")
                            if (timeGap > 120) {
                                CommonDialogFragment.newInstance(
                                    getString(R.string.dialog_title),
                                    getString(R.string.error_system_time),
                                    "",
                                    getString(R.string.go_adjust),
                                    HomeMenuActionListener(owner, 2)
                                ).show(supportFragmentManager, "SystemTimeDialogFragment")
                                // Leaves onChanged entirely, so no gift, upgrade, account, host,
                                // menu or notice handling runs while the clock is off; a missing
                                // connect block skips the check.
                                return
                            }
                        }

                        // The gift dialog shows only when giftTips is present; the account sections
                        // in this block run either way.
                        resp.result.giftTips.let { giftTips ->
                            if (!giftTips.isNullOrEmpty()) {
                                CommonDialogFragment.newCancelableInstance(
                                    getString(R.string.dialog_title),
                                    giftTips, "",
                                    getString(R.string.claim_now),
                                    HomeMenuActionListener(owner, 4),
                                    false
                                ).show(supportFragmentManager, "GiftDialogFragment")
                            }
                            // Model 1 offers a cancel button; model 2 has an empty cancel label
                            // and first clears the main refresh time; any other model shows
                            // nothing.
                            resp.result.upgrade?.let {
                                if (it.model == 1) {
                                    CommonDialogFragment.newInstance(
                                        getString(R.string.dialog_update),
                                        it.tips,
                                        getString(R.string.cancel),
                                        getString(R.string.update),
                                        UpgradeConfirmListener(owner, it)
                                    ).show(supportFragmentManager, "UpgradeDialogFragment")
                                } else if (it.model == 2) {
                                    MmkvDataManager.clearMainRefreshTime()
                                    CommonDialogFragment.newInstance(
                                        getString(R.string.dialog_title),
                                        it.tips,
                                        "",
                                        getString(R.string.update),
                                        UpgradeConfirmListener(owner, it)
                                    ).show(supportFragmentManager, "UpgradeDialogFragment")
                                }
                            }

                            // Share and recommend codes are written only when none is stored, so
                            // later responses never overwrite an existing local code.
                            resp.result.codeInfo?.let { codeInfo ->
                                if (MmkvDataManager.getShareCode().isNullOrEmpty()) {
                                    MmkvDataManager.getMmkv()?.encode("SHARE_CODE", codeInfo.code)
                                }
                                if (MmkvDataManager.getRecommendCode().isNullOrEmpty()) {
                                    MmkvDataManager.getMmkv()?.encode("RECOMMEND_CODE", codeInfo.recommCode)
                                }
                                val end = codeInfo.endTime
                                // The local end time only moves forward; a server endTime at or
                                // below the stored one is ignored.
                                if (end > MmkvDataManager.getLocalEndTime()) {
                                    MmkvDataManager.setLocalEndTime(end)
                                }

                                vipLevel = codeInfo.recommNum
                                refreshTime = codeInfo.recommInterval

                                val store = MmkvDataManager.securityStore
                                // RECOMMEND_TIME holds the interval seen on the previous response,
                                // so the difference below is newly granted time.
                                val freeInterval = store.getLongSetting("RECOMMEND_TIME")

                                AppLog.log("interval: $freeInterval, recommInterval: $refreshTime")

                                // Example: stored 3600 and a new refreshTime of 9000 give
                                // shareTime 5400 and hourStr "1.5"; an equal or smaller interval
                                // grants nothing and shows no dialog.
                                if (freeInterval < refreshTime) {
                                    val shareTime = refreshTime - freeInterval
                                    val hourStr = DateTimeUtils.formatHours(shareTime)
                                    // When today's key is marked recommended, only the stored
                                    // interval is updated and the end time is not extended, but
                                    // the congratulation dialog still shows.
                                    if (HomeActivity.isRecommendedOn(DateTimeUtils.getTodayDateInt().toString())) {
                                        store.putLongSetting("RECOMMEND_TIME", refreshTime)
                                    } else {
                                        val todayFreeTime = MmkvDataManager.getFreeTimeOf(DateTimeUtils.getTodayDateInt().toString())
                                        // Every branch reduces to this: an expired end time
                                        // becomes now plus shareTime, and any other end time gets
                                        // shareTime added, whatever todayFreeTime holds. For
                                        // example, an expired end with shareTime 5400 becomes now
                                        // + 5400.
                                        if (todayFreeTime != 0L || TimeUtils.isExpired(MmkvDataManager.getLocalEndTime())) {
                                            // An expired end time restarts from now instead of
                                            // adding to a past value.
                                            if (TimeUtils.isExpired(MmkvDataManager.getLocalEndTime())) {
                                                MmkvDataManager.setLocalEndTime(System.currentTimeMillis() / 1000 + shareTime)
                                            } else {
                                                MmkvDataManager.setLocalEndTime(MmkvDataManager.getLocalEndTime() + shareTime)
                                            }
                                        } else {
                                            MmkvDataManager.setLocalEndTime(MmkvDataManager.getLocalEndTime() + shareTime)
                                        }
                                    }

                                    CommonDialogFragment.newInstance(
                                        getString(R.string.congratulate),
                                        getString(R.string.congratulate_share_tips, hourStr),
                                        getString(R.string.cancel),
                                        getString(R.string.ok),
                                        HomeMenuActionListener(owner, 3)
                                    ).show(supportFragmentManager, "NewIntervalDialogFragment")
                                }

                                // Written after the comparison and on every path, so the same
                                // interval arriving again yields no second grant.
                                store.putLongSetting("RECOMMEND_TIME", refreshTime)

                                // RECOMMEND_NUMBER stores recommNum by way of vipLevel.
                                MmkvDataManager.getMmkv()?.encode("RECOMMEND_NUMBER", vipLevel)
                            }

                            resp.result.userInfo?.let { user ->
                                view.findViewById<ImageView>(R.id.avatarView).setImageResource(R.drawable.logo)
                                view.findViewById<TextView>(R.id.usernameView).text = user.username

                                val endTimeView = view.findViewById<TextView>(R.id.endTimeView)
                                val badgeView = view.findViewById<ImageView>(R.id.badgeView)
                                // Level 2 shows the vip badge and level 3 the svip badge; all
                                // other levels hide both the badge and the end time.
                                if (user.level == 2) {
                                    badgeView.setImageResource(R.drawable.menu_badge_vip)
                                } else if (user.level == 3) {
                                    badgeView.setImageResource(R.drawable.menu_badge_svip)
                                } else {
                                    badgeView.visibility = View.GONE
                                    endTimeView.visibility = View.GONE
                                }

                                // Re-shows both views for paid levels, since an earlier response
                                // may have set them GONE; formatDateTime expects seconds.
                                if (user.level == 2 || user.level == 3) {
                                    val time = user.endTime
                                    endTimeView.visibility = View.VISIBLE
                                    badgeView.visibility = View.VISIBLE
                                    endTimeView.text = getString(R.string.end_time, DateTimeUtils.formatDateTime(time))

                                    // Saved only for levels 2 and 3, so other levels leave any
                                    // earlier value in place.
                                    MmkvDataManager.securityStore
                                        .putLongSetting("MEMBER_END_TIME", time)
                                }

                                // Name, type and level are stored for every userInfo, whatever the
                                // level.
                                MmkvDataManager.getMmkv()?.encode("USER_NAME", user.username)
                                MmkvDataManager.getMmkv()?.encode("USER_TYPE", user.type)
                                MmkvDataManager.getMmkv()?.encode("USER_LEVEL", user.level)
                            }
                        }

                        // An empty or absent list leaves the cached hosts and useAltHosts
                        // untouched.
                        resp.result.onlineDomain?.let { list ->
                            if (list.isNotEmpty()) {
                                val hosts = list.map { it.domain }
                                // A size change always replaces the cache and switches to the
                                // alternate hosts.
                                if (ApiProvider.cachedUrls.size != hosts.size) {
                                    ApiProvider.cachedUrls.clear()
                                    ApiProvider.cachedUrls.addAll(hosts)
                                    ApiProvider.useAltHosts = true
                                } else {
                                    // At equal sizes the cache is replaced only if some cached
                                    // host is absent from the new list. Cached [a,b] against new
                                    // [b,a] keeps the old order, and cached [a,a] against [a,b]
                                    // also counts as unchanged.
                                    val diff = ApiProvider.cachedUrls.any { !hosts.contains(it) }
                                    if (diff) {
                                        ApiProvider.cachedUrls.clear()
                                        ApiProvider.cachedUrls.addAll(hosts)
                                        ApiProvider.useAltHosts = true
                                    }
                                }
                            }
                        }

                        resp.result.menuList?.let { menuList ->
                            for (menu in menuList) {
                                // Only the icons "menu_home" and "menu_help" are matched; other
                                // entries are ignored.
                                if (menu.icon == "menu_home") {
                                    binding.navView.menu.findItem(R.id.menu_home).title = menu.title
                                    websiteUrl = menu.url
                                } else if (menu.icon == "menu_help") {
                                    binding.navView.menu.findItem(R.id.menu_help).title = menu.title
                                    faqUrl = menu.url
                                }
                            }
                        }

                        resp.result.notice?.let { notice ->
                            val noticeId = notice.id
                            // The stored id defaults to 0. A notice shows only when its id exceeds
                            // the stored one and is then recorded, so each notice appears once and
                            // lower ids never appear.
                            val noticeIdStored = MmkvDataManager.getMmkv()?.decodeInt("NOTICE_ID", 0)!!
                            if (noticeId > noticeIdStored) {
                                CommonDialogFragment.newInstance(
                                    getString(R.string.notice),
                                    notice.content,
                                    "",
                                    getString(R.string.noted),
                                    V2RayServiceBridge(0)
                                ).show(supportFragmentManager, "NoticeDialogFragment")
                                MmkvDataManager.getMmkv()?.encode("NOTICE_ID", noticeId)
                            }
                        }
                    }
                }
            }
            else -> {
                // Any non-zero kind takes this path; view must be a RecyclerView and data a
                // Result, or the casts throw.
                with(owner as LineListAdapter) {
                    onNodeResult(view as RecyclerView, data as Result<Any?>)
                }
            }
        }
    }
}
