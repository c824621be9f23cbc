/*
 * Checks the upgrade path from the home screen: StubApiServer offers an upgrade, HomeActivity
 * shows UpgradeDialogFragment, and confirmUpgrade presses its OK. In the first test the download
 * must show its percent in the loading dialog, reach 100% and end in a package-installer intent
 * for a non-empty file under the cache's update folder, given through the app's FileProvider. In
 * the second the download URL names a file that does not exist, and the update error toast must
 * appear. setUp resets the server and calls forgetFileProviderRoots before each test.
 */
package com.bratedex.cybercube.shop

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.confirmDialog
import com.bratedex.cybercube.forgetFileProviderRoots
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.LoadingDialogHelper

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
        forgetFileProviderRoots()
    }

    private fun confirmUpgrade(): HomeActivity {
        val home = launch(HomeActivity::class.java)
        home.confirmDialog("UpgradeDialogFragment")
        return home
    }

    @Test
    fun confirmedUpgradeDownloadsShowsPercentAndInstalls() {
        StubApiServer.offerUpgrade(9999, null)
        confirmUpgrade()

        // Main-thread tasks one at a time, so the percent can be seen before the dialog closes.
        val looper = shadowOf(Looper.getMainLooper())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val percents = mutableListOf<String>()
        var install: Intent? = null
        val end = System.currentTimeMillis() + 15_000
        while (install == null && System.currentTimeMillis() < end) {
            // With the queue empty the loop sleeps 10 ms so the download thread can post more
            // work; the whole wait is capped at 15 s.
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            LoadingDialogHelper.dialog?.findViewById<TextView>(R.id.loading_text)?.text?.toString()
                ?.takeIf { it.endsWith("%") && percents.lastOrNull() != it }?.let { percents += it }
            // generateSequence drains the started activities until nextStartedActivity gives null,
            // stopping at the first ACTION_VIEW intent; any intents before it are consumed and
            // dropped.
            install = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
        }
        assertNotNull("install intent", install)
        assertTrue(percents.toString(), percents.contains("100%"))
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.bratedex.cybercube.fileprovider", install.data!!.authority)
        // The content URI's last segment names the downloaded file inside cacheDir/update, and the
        // file must hold at least one byte.
        val apk = File(File(RuntimeEnvironment.getApplication().cacheDir, "update"), install.data!!.lastPathSegment!!)
        assertTrue(apk.length() > 0)
    }

    @Test
    fun brokenUrlShowsUpdateError() {
        // Same host and port as the other URLs in these tests, but the file is not there, so the
        // download fails.
        StubApiServer.offerUpgrade(9999, "http://127.0.0.1:18765/no-such-file.apk")
        val home = confirmUpgrade()
        val error = home.getString(R.string.error_update)
        assertTrue("update error", waitFor { ShadowToast.getTextOfLatestToast() == error })
    }
}
