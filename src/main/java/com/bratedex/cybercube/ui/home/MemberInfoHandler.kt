/*
 * Applies a member-info result to the drawer header and to storage. For level 2 or 3 it shows the
 * badge and end date, saves the end time and level, and requests the line list. Other levels hide
 * both views. A failure passes the error message and the error_server text to showToastOrDefault.
 */
package com.bratedex.cybercube.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.MemberInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.AppUtils
import unnamed.DateTimeUtils

/**
 * 用户信息处理器
 * 处理从服务器获取的用户信息
 */
class MemberInfoHandler(
    private val activity: HomeActivity,
    private val headerView: View
): (Result<MemberInfo>) -> Unit {
    override fun invoke(result: Result<MemberInfo>) {
        result.getOrNull()?.let { info ->
            val userInfo = info.result.userInfo
            // A null userInfo leaves the header and storage unchanged.
            if(userInfo != null) {
                val endTimeView = headerView.findViewById<TextView>(R.id.endTimeView)
                val badgeView = headerView.findViewById<ImageView>(R.id.badgeView)
                when(userInfo.level) {
                    2 -> {
                        badgeView.setImageResource(R.drawable.menu_badge_vip)
                    }
                    3 -> {
                        badgeView.setImageResource(R.drawable.menu_badge_svip)
                    }
                    else -> {
                        badgeView.visibility = View.GONE
                        endTimeView.visibility = View.GONE
                    }
                }

                // The badge image is chosen above, while visibility is set here because an earlier
                // free-level result may have hidden both views.
                if (userInfo.level == 2 || userInfo.level == 3) {
                    // Members need the line list so that LineInfoHandler can choose their default
                    // node.
                    activity.lineNodeViewModel.loadLineInfo(true) // 确保加载线路信息
                    val expiryDate = userInfo.endTime
                    endTimeView.visibility = View.VISIBLE
                    badgeView.visibility = View.VISIBLE
                    endTimeView.text = activity.getString(R.string.end_time, DateTimeUtils.formatDateTime(expiryDate))

                    // 保存会员到期时间
                    val secureStorage = MmkvDataManager.securityStore
                    // Stored in seconds, matching what the ticker compares against
                    // currentTimeMillis / 1000.
                    secureStorage.putLong("MEMBER_END_TIME", expiryDate)

                    // 保存用户级别
                    val level = userInfo.level
                    MmkvDataManager.getSettingsStorage()?.encode("USER_LEVEL", level)
                }
            }
        } ?: run {
            AppUtils.showToastOrDefault(activity, result.exceptionOrNull()?.message, activity.getString(
                R.string.error_server))
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
