/*
 * Connects and disconnects through HomeActivity's connect image, with CubeVpnService run the way
 * the system would run it. setUp starts StubApiServer, resets the shared running state, grants VPN
 * consent and stores a VIP level with a membership ending a day later; home() then waits out the
 * screen's start-up before setting the chosen line, and selectNode stores the node config.
 * connect() clicks, takes the service intent Robolectric recorded and creates and starts the
 * service from it. Each test checks the status text, the running state, the service's flag and its
 * tun2socks process, and tearDown stops any service still running.
 */
package com.bratedex.cybercube.vpn

import android.content.Intent
import com.bratedex.cybercube.R
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.provideTunnel
import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.service.VpnServiceHelper
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.useBuiltNativeDir
import com.bratedex.cybercube.waitFor
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import unnamed.ServiceStatus

/** Issue 5: connect and disconnect from the home screen's connect button. */
@RunWith(RobolectricTestRunner::class)
class VpnConnectTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A minimal node config with one vmess outbound tagged proxy; it is only stored, under
     * SELECTED_SERVER.
     */
    private val node = """{"outbounds":[{"protocol":"vmess","tag":"proxy"}]}"""

    @Before
    fun setUp() {
        StubApiServer.start()
        // The running state is one object for the whole test run.
        ServiceStatus.runningState().value = false
        // VPN consent granted: VpnService.prepare gives null.
        ShadowVpnService.setPrepareResult(null)
        useBuiltNativeDir()
        // A VIP member whose membership runs for another day, with a chosen line.
        MmkvDataManager.getSettingsStorage()?.encode("USER_LEVEL", 2)
        // MEMBER_END_TIME is in seconds: the millisecond clock is divided by 1000 before the 86400
        // s are added.
        MmkvDataManager.securityStore.putLong("MEMBER_END_TIME", System.currentTimeMillis() / 1000 + 86400)
    }

    @After
    fun tearDown() {
        // The core and the running state are single objects that outlive a test.
        VpnServiceHelper.serviceRef?.get()?.stopVpn(true)
    }

    private fun home(): HomeActivity {
        val home = launch(HomeActivity::class.java)
        // The condition never holds, so this always waits the whole 1500 ms.
        waitFor(1500) { false }
        // The choice is made after home's own start-up requests have settled.
        MmkvDataManager.setUseServerInfo("7|Japan|jp|Tokyo 01")
        return home
    }

    private fun selectNode(config: String) {
        MmkvDataManager.mainStorage?.encode("SELECTED_SERVER", config)
    }

    /** Taps connect and runs the service the tap asked for, as the system would. */
    private fun connect(home: HomeActivity): CubeVpnService {
        home.binding.connectImage.performClick()
        // Robolectric only records startService calls, so the intent the tap sent is taken from
        // the recorder and must name CubeVpnService.
        val started = shadowOf(app).nextStartedService
        assertNotNull("connect starts a service", started)
        assertEquals(CubeVpnService::class.java.name, started.component?.className)
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as a first start
        // by the system would.
        return Robolectric.buildService(CubeVpnService::class.java, started).create().startCommand(0, 1).get()
    }

    @Test
    fun connectShowsTheLineAndTappingAgainDisconnects() {
        provideTunnel()
        val home = home()
        selectNode(node)

        val service = connect(home)
        // The status is the connected string followed directly by the line name, connected +
        // "Tokyo 01".
        val connected = app.getString(R.string.connected) + "Tokyo 01"
        assertTrue("status shows the line", waitFor { home.binding.connectionStatus.text.toString() == connected })
        assertTrue(ServiceStatus.runningState().value == true)
        // process is the tun2socks process the service started; it must be alive while connected.
        assertTrue("tun2socks runs", service.isRunning && service.process.isAlive)

        // A second tap on the same image disconnects.
        home.binding.connectImage.performClick()
        assertTrue("status shows disconnected", waitFor {
            home.binding.connectionStatus.text.toString() == app.getString(R.string.disconnected)
        })
        assertFalse(ServiceStatus.runningState().value == true)
        assertFalse(service.isRunning)
        // waitFor gives true only if the process exits within 5 s.
        assertTrue("tun2socks stopped", service.process.waitFor(5, TimeUnit.SECONDS))
        // isStoppedBySelf is true once the service has called stopSelf.
        assertTrue("the service stopped itself", shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withoutATunnelFromTheSystemTheStartFails() {
        // As Robolectric's own establish(), the system gives no tunnel: the core's setup fails and
        // so does the start.
        provideTunnel(false)
        val home = home()
        selectNode(node)

        val service = connect(home)
        val failure = app.getString(R.string.toast_services_failure)
        assertTrue("failure toast", waitFor { ShadowToast.getTextOfLatestToast() == failure })
        // After the failure the status reads disconnected.
        assertEquals(app.getString(R.string.disconnected), home.binding.connectionStatus.text.toString())
        assertFalse(ServiceStatus.runningState().value == true)
        assertFalse(service.isRunning)
        // A failed start must also end with the service stopping itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
