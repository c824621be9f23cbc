/*
 * Chooses the text for the home end-time view from the seconds left on each tick. Free users and
 * expired members see a countdown. At zero they see either an unapplied daily reward or a tip.
 * Active members see their end date.
 */
package com.bratedex.cybercube.ui.home

import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.AppContextHolder
import unnamed.AppUtils
import unnamed.DateTimeUtils

/**
 * 服务节点过期时间观察器
 * 负责处理服务节点过期时间变化
 */
class ExpiredTimeObserver(private val activity: HomeActivity) : (Long) -> Unit {
    /**
     * expiryTime is the seconds left; members past a day see their end date instead.
     */
    override fun invoke(expiryTime: Long) {
        val level = MmkvDataManager.getUserLevel()!!

        // Levels 2 and up count as members only while MEMBER_END_TIME has not passed. In the
        // member branch, the date shows while more than 86400 seconds remain, so 90000 left shows
        // the date and 3600 left shows one hour. The stored time is in seconds, hence the * 1000.
        if (level < 2 || AppUtils.isExpired(MmkvDataManager.getMemberEndTime())) {
            // 非会员或会员已过期
            if (expiryTime > 0) {
                // 显示剩余时间
                HomeActivity.m(activity, DateTimeUtils.formatDuration(expiryTime))
            } else {
                // 倒计时结束处理
                val currentState = AppContextHolder.connectionState().value
                // A connection still running when free time reaches zero goes to
                // startActionService, the same call startVpn makes while connected.
                if (currentState == true) {
                    AppUtils.startActionService(activity)
                }
                
                // 检查今日是否已签到
                val today = DateTimeUtils.getTodayDateInt().toString()
                // While today's reward is claimed but not yet added to free time, free users see
                // the reward amount instead of a tip.
                if (HomeActivity.r(today)) {
                    // 计算已签到时长
                    val level = MmkvDataManager.getUserLevel()!!
                    if (level < 2) {
                        val checkedHours = HomeActivity.p(DateTimeUtils.getTodayDateInt().toString())
                        HomeActivity.m(activity, DateTimeUtils.formatDuration(checkedHours))
                        return
                    }
                }
                // 显示提示信息
                val tipText =  when(MmkvDataManager.getUserLevel()) {
                    // Levels 2 and 3 reach this point only with an expired membership, so they get
                    // the membership tip, and every other level gets the free-time tip.
                    3 -> activity.getString(R.string.vip_end_time_tips, AppUtils.getMembershipDesc(activity))
                    2 -> activity.getString(R.string.vip_end_time_tips, AppUtils.getMembershipDesc(activity))
                    else -> activity.getString(R.string.free_end_time_tips)
                }
                HomeActivity.m(activity, tipText)
            }
        } else {
            // 会员未过期
            if (expiryTime > 86400) {
                // 显示到期日期
                HomeActivity.m(activity, DateTimeUtils.formatDate(MmkvDataManager.getMemberEndTime() * 1000))
            } else {
                // 显示剩余时间
                HomeActivity.m(activity, DateTimeUtils.formatDuration(expiryTime))
            }
        }
    }
}
