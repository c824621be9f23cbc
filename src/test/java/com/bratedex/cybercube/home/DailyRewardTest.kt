/*
 * Tests the home screen's daily reward button and the free-time rule. A free user claims once and
 * the granted time starts counting down. A second claim the same day is refused, first by the app
 * and then by the server. A member is refused with the VIP toast. A user whose free time is spent
 * gets the renew dialog instead of a connection. State is set directly in MMKV storage under keys
 * that carry today's date.
 */
package com.bratedex.cybercube.home

import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.dialog
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.texts
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.DateTimeUtils

/** The daily reward and the free-time rule (issue 6), one test per rule. */
@RunWith(RobolectricTestRunner::class)
class DailyRewardTest {

    /**
     * Today's date as DateTimeUtils gives it, used to build per-day keys such as REWARD_TIME_OF_
     * followed by this value.
     */
    private val today get() = DateTimeUtils.getTodayDateInt().toString()

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    /**
     * Launches home and returns once the system config has been applied, so later clicks act on
     * loaded state.
     */
    private fun home(): HomeActivity {
        val activity = launch(HomeActivity::class.java)
        // The system config has arrived once its menu titles are in.
        assertTrue(waitFor { activity.binding.navView.menu.findItem(R.id.menu_home).title.toString() == "Website" })
        return activity
    }

    @Test
    fun freeUserClaimsOnce() {
        val activity = home()
        activity.binding.btnDaily.performClick()
        assertTrue(waitFor { activity.dialog("DailyDialogFragment") != null })
        // The claim stores the granted time under today's reward key, and it must be positive.
        val interval = MmkvDataManager.securityStore.getLongSetting("REWARD_TIME_OF_$today")
        assertTrue(interval > 0)
        val dialogView = activity.dialog("DailyDialogFragment")!!.requireView()
        assertTrue(texts(dialogView).any { it.startsWith("You got") })
        // Until it is used, the countdown shows the granted time.
        assertTrue(waitFor { activity.binding.endTimeView.text.toString() == DateTimeUtils.formatDuration(interval) })
        dialogView.findViewById<TextView>(R.id.btn_confirm).performClick()
        // Used: the local free time now runs from the granted time down.
        assertTrue(MmkvDataManager.getLocalEndTime() - System.currentTimeMillis() / 1000 in interval - 2..interval)
        // The countdown may have ticked up to two seconds since the claim. For example, with an
        // interval of 3600, the texts for 3600, 3599 and 3598 all pass.
        assertTrue(waitFor {
            activity.binding.endTimeView.text.toString() in (0L..2L).map { DateTimeUtils.formatDuration(interval - it) }
        })
    }

    @Test
    fun secondClaimTheSameDayIsRefused() {
        val activity = home()
        activity.binding.btnDaily.performClick()
        assertTrue(waitFor { activity.dialog("DailyDialogFragment") != null })
        activity.binding.btnDaily.performClick()
        // The second click while the dialog is open is checked with no wait, so this refusal is
        // shown immediately on the click.
        assertEquals(activity.getString(R.string.error_daily_refresh), ShadowToast.getTextOfLatestToast())
        // Past the app's own check, the server refuses the second claim too.
        MmkvDataManager.getSettingsStorage()?.remove("DAILY_REFRESH_TIME")
        // With DAILY_REFRESH_TIME removed, this click goes on to a request, and the refusal
        // arrives as the server's text.
        activity.binding.btnDaily.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Today's reward has already been claimed" })
    }

    @Test
    fun memberIsRefusedWithTheVipToast() {
        // Level 2 and a membership ending thirty days from now, in seconds, make the user a
        // current member before home opens.
        MmkvDataManager.getSettingsStorage()?.encode("USER_LEVEL", 2)
        MmkvDataManager.securityStore.putLongSetting("MEMBER_END_TIME", System.currentTimeMillis() / 1000 + 86400 * 30)
        val activity = home()
        activity.binding.btnDaily.performClick()
        assertEquals(activity.getString(R.string.toast_vip), ShadowToast.getTextOfLatestToast())
        assertNull(activity.dialog("DailyDialogFragment"))
    }

    @Test
    fun spentFreeTimeShowsTheRenewDialogInsteadOfConnecting() {
        // Today's reward was claimed and used, and the free time has run out.
        MmkvDataManager.securityStore.putLongSetting("REWARD_TIME_OF_$today", 3600)
        // The reward and the free time are both 3600, and the local end is set one minute in the
        // past, so the day's time is fully used.
        MmkvDataManager.securityStore.putLongSetting("FREE_TIME_OF_$today", 3600)
        MmkvDataManager.setLocalEndTime(System.currentTimeMillis() / 1000 - 60)
        val activity = home()
        activity.binding.connectImage.performClick()
        // The condition never holds, so this call only lets its time pass for the click to take
        // effect.
        waitFor(500) { false }
        assertNotNull(activity.dialog("UserExpiredDialogFragment"))
        // No service has been started, so tapping connect did not begin a connection.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }
}
