/*
 * Checks how the home screen applies the system config from the stub server. This covers the
 * drawer header's user name, the menu titles, the line and status labels, the countdown tip, the
 * gift dialog, and the free time added by a friend's signup. Accounts, rewards and the friend's
 * signup are set up by calling the repository directly under runBlocking rather than through
 * screens. One test stops the server, so tearDown starts it again after every test.
 */
package com.bratedex.cybercube.home

import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.dialog
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.loadingShownOver
import com.bratedex.cybercube.repository.LoginRepository
import com.bratedex.cybercube.repository.doDailyReward
import com.bratedex.cybercube.repository.doSignup
import com.bratedex.cybercube.signUpByApi
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.texts
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.util.RequestHelper
import com.bratedex.cybercube.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Home applies the stub server's system config, and still opens when the server is down. */
@RunWith(RobolectricTestRunner::class)
class HomeSystemConfTest {

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    @After
    fun tearDown() {
        StubApiServer.start()
    }

    @Test
    fun homeShowsTheSystemConfig() {
        // The API sign-up returns the user info whose user name the header must show.
        val username = signUpByApi().userInfo.username

        val activity = launch(HomeActivity::class.java)
        val header = activity.binding.navView.getHeaderView(0)
        // The user name comes from the config's user_info, the menu titles from its menu_list.
        assertTrue(waitFor { header.findViewById<TextView>(R.id.usernameView).text.toString() == username })
        assertTrue(waitFor { activity.binding.navView.menu.findItem(R.id.menu_home).title.toString() == "Website" })
        assertEquals("FAQ", activity.binding.navView.menu.findItem(R.id.menu_help).title.toString())
        // With no line chosen, the line button shows the free-line label and the status reads
        // disconnected.
        assertEquals(activity.getString(R.string.free_line), activity.binding.lineButton.text.toString())
        assertEquals(activity.getString(R.string.disconnected), activity.binding.connectionStatus.text.toString())
        // No free time yet: the countdown shows the free user's tip.
        assertTrue(waitFor { activity.binding.endTimeView.text.toString() == activity.getString(R.string.free_end_time_tips) })
        // Today's reward is unclaimed, so the config's gift dialog offers it.
        assertNotNull(activity.dialog("GiftDialogFragment"))
    }

    @Test
    fun configWithoutAGiftStillShowsTheUser() {
        val username = signUpByApi().userInfo.username
        // Today's reward is claimed, so the config carries no gift.
        runBlocking { LoginRepository.doDailyReward(RequestHelper.buildCommonParams(RuntimeEnvironment.getApplication())) }.getOrThrow()

        val activity = launch(HomeActivity::class.java)
        val header = activity.binding.navView.getHeaderView(0)
        assertTrue(waitFor { header.findViewById<TextView>(R.id.usernameView).text.toString() == username })
        assertNull(activity.dialog("GiftDialogFragment"))
    }

    @Test
    fun recreatedHomeShowsItsLoading() {
        // The first screen waits for the config, so the recreated one starts its second load from
        // a known state.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(waitFor { controller.get().binding.navView.menu.findItem(R.id.menu_home).title.toString() == "Website" })
        // Rotated: the view model is kept, the screen is a new one that loads the config again.
        assertTrue(loadingShownOver(controller.recreate().get()))
    }

    @Test
    fun aFriendsSignupAddsFreeTimeFromNow() {
        // The share code from this account's sign-up.
        val code = signUpByApi().codeInfo.code
        // A friend's phone signs up with this phone's share code.
        val friend = RequestHelper.buildCommonParams(RuntimeEnvironment.getApplication()) + mapOf(
            "uuid" to "friend-phone", "recomm_code" to code,
            "username" to "friend1", "password" to "Secret99", "confirm_password" to "Secret99"
        )
        runBlocking { LoginRepository.doSignup(friend) }.getOrThrow()

        // No free time left or recorded today: the bonus runs from now.
        val before = System.currentTimeMillis() / 1000
        // before is taken ahead of the launch, so the bounds bracket the moment the bonus is
        // applied.
        val activity = launch(HomeActivity::class.java)
        assertTrue(waitFor { activity.dialog("NewIntervalDialogFragment") != null })
        val end = MmkvDataManager.getLocalEndTime()
        // Two hours is 7200 seconds. If before is 1000, the end must lie between 8200 and the
        // current time plus 7200.
        assertTrue("end $end", end in before + 7200..System.currentTimeMillis() / 1000 + 7200)
        val dialog = activity.dialog("NewIntervalDialogFragment")!!
        // The text is read from the dialog's window decor view, where the DialogFragment's content
        // lives.
        assertTrue(texts(dialog.dialog!!.window!!.decorView).any { it.endsWith("Free time added: 2 hours") })
    }

    @Test
    fun homeOpensWithTheServerStopped() {
        StubApiServer.stop()
        val activity = launch(HomeActivity::class.java)
        val network = activity.getString(R.string.error_network)
        // Offline, the config request ends in the network-error toast, and the labels keep their
        // defaults.
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == network })
        assertEquals(activity.getString(R.string.free_line), activity.binding.lineButton.text.toString())
        assertEquals(activity.getString(R.string.disconnected), activity.binding.connectionStatus.text.toString())
    }
}
