/*
 * Exercises the line screen against the stub server. A paid member picks a line in the VIP tab and
 * home then shows it. A free user's tap opens a dialog that leads to login. The test also checks
 * the loading indicator over a recreated screen and the pager adapter's tab ids. signUpVip turns a
 * fresh account into a member by signing up, opening the payment page, marking the order paid and
 * storing the member info the server returns. vipList and tapLine wait for the nested lists to
 * have view holders before reading or tapping them.
 */
package com.bratedex.cybercube.line

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.loadingShownOver
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.repository.LineRepository
import com.bratedex.cybercube.signUpByApi
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.line.LineListFragment
import com.bratedex.cybercube.ui.line.LineNodeActivity
import com.bratedex.cybercube.ui.line.LineViewPagerAdapter
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.util.RequestHelper
import com.bratedex.cybercube.waitFor
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.ServiceStatus

/** Issue 7: the line screen's lists, a member's choice of line and a free user's dialog. */
@RunWith(RobolectricTestRunner::class)
class LineChoiceTest {
    /**
     * Read once, when the test instance is created.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubApiServer.start()
        // The running state is one object for the whole test run: no VPN runs here.
        ServiceStatus.runningState().value = false
    }

    /** Signs a new account up on the stub server and makes it a paid VIP member, as its app would. */
    private fun signUpVip() {
        // The remainder of nanoTime adds up to six digits after the prefix, so repeated sign-ups
        // in one run get different names.
        val username = "liner" + System.nanoTime() % 1_000_000
        val user = signUpByApi(username)
        // Storing the user name in settings mirrors what the app itself keeps after a signup.
        MmkvDataManager.getSettingsStorage()?.encode("USER_NAME", username)
        // Opening the payment page makes the order; the test's own call pays it.
        URL("http://127.0.0.1:18765/pay/qfxpay?token=${user.token}&productid=11").readText()
        // The assertion requires markPaid to return 1 for this user after the page above was
        // opened.
        assertEquals(1, StubApiServer.markPaid(username))
        // The member info must report level 2. Its level and end time are then stored where the
        // screens read them.
        val member = runBlocking { LineRepository().getMemberInfo(RequestHelper.buildCommonParams(app)) }.getOrThrow()
        val info = member.result.userInfo!!
        assertEquals(2, info.level)
        MmkvDataManager.getSettingsStorage()?.encode("USER_LEVEL", info.level)
        MmkvDataManager.securityStore.putLong("MEMBER_END_TIME", info.endTime)
    }

    /** The VIP tab's list once it shows its country groups. */
    private fun vipList(screen: LineNodeActivity): RecyclerView {
        // The wait finds the VIP tab by its tabType argument. It holds until the list has at least
        // two groups and the second has a view holder, so both group names can be read.
        var list: RecyclerView? = null
        assertTrue("VIP lines shown", waitFor {
            val fragment = screen.supportFragmentManager.fragments
                .firstOrNull { it is LineListFragment && it.arguments?.getString("tabType") == "VIP" }
            list = fragment?.view?.findViewById(R.id.recycler_view)
            (list?.adapter?.itemCount ?: 0) >= 2 && list?.findViewHolderForAdapterPosition(1) != null
        })
        return list!!
    }

    /**
     * Reads the country name at a position. It throws if that row has no view holder, so it is
     * only called after vipList's wait.
     */
    private fun groupName(list: RecyclerView, position: Int): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.widget.TextView>(R.id.country_name).text.toString()

    /** Expands [group] and taps its line at [line]. */
    private fun tapLine(list: RecyclerView, group: Int, line: Int) {
        // Clicking the group's container expands it. The wait then holds until the group's sub
        // list is shown and has a view holder at the line index.
        list.findViewHolderForAdapterPosition(group)!!.itemView.findViewById<View>(R.id.container).performClick()
        var lines: RecyclerView? = null
        assertTrue("lines of the group shown", waitFor {
            lines = list.findViewHolderForAdapterPosition(group)?.itemView?.findViewById(R.id.sub_list)
            lines?.isShown == true && lines?.findViewHolderForAdapterPosition(line) != null
        })
        lines!!.findViewHolderForAdapterPosition(line)!!.itemView.performClick()
    }

    @Test
    fun memberChoosesALineAndHomeShowsIt() {
        signUpVip()
        // Home is kept as a controller so it can be paused and resumed later.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        // The condition never holds, so this only lets the time pass for home's start-up work.
        waitFor(3000) { false }

        home.binding.lineButton.performClick()
        // The line button starts the line screen, and its intent is then launched by hand.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LineNodeActivity::class.java.name, next.component?.className)
        val screen = launch(LineNodeActivity::class.java, next)

        val list = vipList(screen)
        assertEquals("Japan", groupName(list, 0))
        assertEquals("United States", groupName(list, 1))

        tapLine(list, 1, 1)
        val chosen = "112|United States|602|New York 01"
        assertTrue("choice stored", waitFor { MmkvDataManager.getUseServerInfo() == chosen })
        assertTrue(MmkvDataManager.mainStorage?.decodeString("SELECTED_SERVER", "")!!.contains("New York 01"))

        screen.finish()
        // Home is paused and resumed as when returning from the line screen. Afterwards its button
        // must name the chosen country.
        homeController.pause().resume()
        assertTrue("home shows the line", waitFor { home.binding.lineButton.text.toString() == "United States" })
        assertEquals(app.getString(R.string.disconnected), home.binding.connectionStatus.text.toString())
    }

    @Test
    fun freeUsersClickOpensTheDialog() {
        val screen = launch(LineNodeActivity::class.java)
        val list = vipList(screen)

        tapLine(list, 0, 0)
        var dialog: DialogFragment? = null
        assertTrue("dialog shown", waitFor {
            // The dialog is shown from inside a tab fragment, so it is searched for among every
            // fragment's child fragments.
            dialog = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .firstOrNull { it.tag == "LineDialogFragment" } as DialogFragment?
            dialog?.dialog?.isShowing == true
        })
        val root = dialog!!.dialog!!.window!!.decorView
        assertEquals(app.getString(R.string.login_member), root.findViewById<android.widget.TextView>(R.id.btn_confirm).text.toString())
        // A free user's tap must not store a line.
        assertEquals(null, MmkvDataManager.getUseServerInfo())

        root.findViewById<View>(R.id.btn_confirm).performClick()
        ShadowLooper.idleMainLooper()
        val next: Intent? = shadowOf(app).nextStartedActivity
        assertNotNull(next)
        assertEquals(LoginActivity::class.java.name, next!!.component?.className)
    }

    @Test
    fun recreatedLineScreenShowsItsLoading() {
        // Offline nothing is cached, so each start of the screen loads with its indicator.
        StubApiServer.stop()
        // The screen is set up and then recreated before the indicator is checked.
        val screen = Robolectric.buildActivity(LineNodeActivity::class.java).setup().recreate().get()
        assertTrue(loadingShownOver(screen))
    }

    @Test
    fun pagerIdsAreKnownAndDistinct() {
        val adapter = LineViewPagerAdapter(launch(LineNodeActivity::class.java))
        // Before the lines arrive, and with two equal lists, each tab has its own known id.
        for (result in listOf(null, LineInfo.Result(emptyList(), emptyList()))) {
            // null skips updateData, so the first pass checks the ids before any data arrives. The
            // second pass gives two empty lists.
            result?.let { adapter.updateData(it) }
            assertNotEquals(adapter.getItemId(0), adapter.getItemId(1))
            // Both tabs' ids must be recognized by containsItem.
            assertTrue((0..1).all { adapter.containsItem(adapter.getItemId(it)) })
        }
    }
}
