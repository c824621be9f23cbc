/*
 * Handles two LiveData streams in one observer class, and `type` picks which one. When `type` is 0
 * it handles a node-info `Result`; any other value handles a daily-reward `Result`. Both branches
 * cast the value to `Result` and use `getOrNull` to tell success from failure, and both print the
 * stack trace on failure. On success, the node branch saves the selected server and, for user
 * levels above 1, builds a pipe-joined server string that updates the line button and is stored.
 * The reward branch stores today's interval, picks one of three dialogs and always re-enables the
 * daily button.
 */
package unnamed

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.DailyReward
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.model.NodeInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity
import kotlin.Result

/**
 * LiveData 观察者，用于监听 Activity 中的 LiveData 数据变化。
 * LiveData observer, used to listen for changes in LiveData data in Activity.
 */
class HomeLiveDataObserver(
    @JvmField val activity: HomeActivity,
    @JvmField val type: Int
) : Observer<Any?> {

    /**
     * 当 LiveData 数据发生变化时调用。
     * Called when LiveData data changes.
     */
    override fun onChanged(value: Any?) {
        // `type` is fixed at construction, so an instance always takes the same branch.
        when (type) {
            0 -> {
                // The cast throws ClassCastException if anything other than a `Result` arrives,
                // and `getOrNull` gives null for a failed `Result`.
                val result = value as Result<*>
                val nodeInfo = result.getOrNull() as NodeInfo?
                if (nodeInfo != null) {
                    AppLog.debug("nodeLiveData: " + nodeInfo.result.nodedata)
                    val nodedata = nodeInfo.result.nodedata
                    // Saved before the user level is checked, so every successful result stores
                    // nodedata.
                    MmkvDataManager.mainStorage.encode("SELECTED_SERVER", nodedata)

                    // `!!` throws NullPointerException if no user level is stored.
                    val userLevel = MmkvDataManager.getUserLevel()!!
                    val lineInfo: LineInfo.Result? = MmkvDataManager.getLineInfoList()

                    if (userLevel > 1 && lineInfo != null) {
                        // Fields are joined with "|" in the order id, country name, country icon,
                        // line name. For example, 7, "Japan", "jp" and "Tokyo" give
                        // "7|Japan|jp|Tokyo". A null anywhere in a safe-call chain is written as
                        // the text "null".
                        val useServerInfo = when (userLevel) {
                            3 -> "${lineInfo.svip[0]?.linelist?.get(0)?.id}|${lineInfo.svip[0]?.country?.name}|${lineInfo.svip[0]?.country?.icon}|${lineInfo.svip[0]?.linelist?.get(0)?.name}"
                            2 -> "${lineInfo.vip[0]?.linelist?.get(0)?.id}|${lineInfo.vip[0]?.country?.name}|${lineInfo.vip[0]?.country?.icon}|${lineInfo.vip[0]?.linelist?.get(0)?.name}"
                            else -> ""
                        }

                        // The indexes follow the join order above: 1 is the country name and 2 is
                        // the icon name.
                        val data = useServerInfo.split("|")
                        val name = data[1]
                        val flagIcon = data[2]

                        activity.binding.lineButton.setText(name)
                        // The flag goes in the start (left) slot, and the other three slots are
                        // cleared.
                        activity.binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                activity,
                                AppUtils.getFlagResId(activity, flagIcon)
                            ),
                            null,
                            null,
                            null
                        )
                        // Stored only after the button is updated, so the saved string matches
                        // what is shown.
                        MmkvDataManager.setUseServerInfo(useServerInfo)
                    }
                } else {
                    // On failure, nothing in the UI changes and nothing is stored.
                    result.exceptionOrNull()?.printStackTrace()
                }
            }

            else -> {
                val result = value as Result<*>
                val dailyReward = result.getOrNull() as DailyReward?
                if (dailyReward != null) {
                    // The epoch-millisecond timestamp is skipped if `getDefaultMmkv` returns null.
                    MmkvDataManager.getDefaultMmkv()?.encode("DAILY_REFRESH_TIME", System.currentTimeMillis())
                    val interval = dailyReward.result.interval

                    // The key carries today's date integer, so each day gets its own entry, and a
                    // repeat today overwrites it.
                    MmkvDataManager.securityStore.putLong(
                        "REWARD_TIME_OF_${DateTimeUtils.getTodayDateInt()}",
                        interval
                    )

                    // Uses the same date integer as the key above, passed as a string.
                    val allowReward =
                        HomeActivity.isRewardDelayable(DateTimeUtils.getTodayDateInt().toString())

                    // Checked in order. A delayable reward gets a second "delay" button.
                    // Otherwise, a non-zero free time today plus an expired local end time gets
                    // the claim action. Everything else gets the dismiss action.
                    val dialog = when {
                        allowReward -> DialogFactory.newInstance(
                            "",
                            dailyReward.message,
                            activity.getString(R.string.use_delay),
                            activity.getString(R.string.use_now),
                            HomeMenuActionListener(
                                activity,
                                5
                            ),
                            true
                        )

                        MmkvDataManager.getFreeTimeOf(DateTimeUtils.getTodayDateInt().toString()) != 0L
                                && AppUtils.isExpired(MmkvDataManager.getLocalEndTime()) -> DialogFactory.newInstance(
                            "",
                            dailyReward.message,
                            "",
                            activity.getString(R.string.use_now),
                            RewardClaimAction(
                                interval,
                                activity
                            ),
                            true
                        )

                        else -> DialogFactory.newInstance(
                            "",
                            dailyReward.message,
                            "",
                            activity.getString(R.string.use_now),
                            RewardDismissAction(
                                interval
                            ),
                            true
                        )
                    }
                    // Shown on the activity's fragment manager under a fixed tag.
                    dialog.show(activity.supportFragmentManager, "DailyDialogFragment")
                } else {
                    // Passes the exception message, which may be null, along with the
                    // `error_server` text.
                    AppUtils.showToastOrDefault(
                        activity,
                        result.exceptionOrNull()?.message,
                        activity.getString(R.string.error_server)
                    )
                    result.exceptionOrNull()?.printStackTrace()
                }
                // Reached after both success and failure, so the button is re-enabled after either
                // result.
                activity.binding.btnDaily.isEnabled = true
            }
        }
    }
}
