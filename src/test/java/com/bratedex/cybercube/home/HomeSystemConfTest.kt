package com.bratedex.cybercube.home

import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.dialog
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.signUpByApi
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        val username = signUpByApi().userInfo.username

        val activity = launch(HomeActivity::class.java)
        val header = activity.binding.navView.getHeaderView(0)
        // The user name comes from the config's user_info, the menu titles from its menu_list.
        assertTrue(waitFor { header.findViewById<TextView>(R.id.usernameView).text.toString() == username })
        assertTrue(waitFor { activity.binding.navView.menu.findItem(R.id.menu_home).title.toString() == "Website" })
        assertEquals("FAQ", activity.binding.navView.menu.findItem(R.id.menu_help).title.toString())
        assertEquals(activity.getString(R.string.free_line), activity.binding.lineButton.text.toString())
        assertEquals(activity.getString(R.string.disconnected), activity.binding.connectionStatus.text.toString())
        // No free time yet: the countdown shows the free user's tip.
        assertTrue(waitFor { activity.binding.endTimeView.text.toString() == activity.getString(R.string.free_end_time_tips) })
        // Today's reward is unclaimed, so the config's gift dialog offers it.
        assertNotNull(activity.dialog("GiftDialogFragment"))
    }

    @Test
    fun homeOpensWithTheServerStopped() {
        StubApiServer.stop()
        val activity = launch(HomeActivity::class.java)
        val network = activity.getString(R.string.error_network)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == network })
        assertEquals(activity.getString(R.string.free_line), activity.binding.lineButton.text.toString())
        assertEquals(activity.getString(R.string.disconnected), activity.binding.connectionStatus.text.toString())
    }
}
