package unnamed

import com.bratedex.cybercube.storage.MmkvDataManager

/**
 * Takes a claimed reward into the local free time without connecting: [interval] seconds on top of
 * the time left (from now when it has run out), recorded in the day's FREE_TIME_OF_.
 */
class RewardDismissAction(val interval: Long) : DialogCallback {
    override fun run() {
        val today = DateTimeUtils.getTodayDateInt().toString()
        val now = System.currentTimeMillis() / 1000
        MmkvDataManager.setLocalEndTime(maxOf(MmkvDataManager.getLocalEndTime(), now) + interval)
        MmkvDataManager.securityStore.putLongSetting("FREE_TIME_OF_$today", MmkvDataManager.getFreeTimeOf(today) + interval)
    }
}
