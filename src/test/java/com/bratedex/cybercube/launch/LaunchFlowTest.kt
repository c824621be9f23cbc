/*
 * Runs the launch path with Robolectric activity controllers and passes each started intent on to
 * the next screen by hand. The first test runs both launches in one test, so the second splash
 * sees the first-launch flag and the client id stored during the first. The second test checks the
 * onboarding pager's indicator after a recreate.
 */
package com.bratedex.cybercube.launch

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.SplashActivity
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.onboard.OnboardActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf


/**
 * The launch path from the manifest's launcher: splash -> three onboarding pages -> home on the
 * first run, and splash -> home on the next.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {

    /**
     * The launcher intent is resolved from the package manager, so the manifest must name
     * SplashActivity as its launcher. The method runs the splash and returns the intent it
     * started.
     */
    private fun launchSplash(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        // The fade-in lasts one second; its end listener picks the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Idling for 1500 ms covers the one-second fade with a margin, after which the splash must
        // be finishing.
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstRunOnboardsThenHomeAndSecondRunGoesHome() {
        assertTrue(RuntimeEnvironment.getApplication() is CubeApplication)

        val toOnboard = launchSplash()
        assertEquals(OnboardActivity::class.java.name, toOnboard.component!!.className)
        // The first splash must store a client id before moving on.
        assertFalse(MmkvDataManager.getClientId().isNullOrEmpty())

        val onboard = Robolectric.buildActivity(OnboardActivity::class.java, toOnboard).setup().get()
        val pager = onboard.binding.viewPager
        assertEquals(3, pager.adapter!!.itemCount)
        val titles = listOf(R.string.onboard_a_title, R.string.onboard_b_title, R.string.onboard_c_title)
        // Each page is made current without animation and the looper is idled so its fragment
        // resumes. The one resumed fragment is the page on screen.
        for (page in 0 until 3) {
            pager.setCurrentItem(page, false)
            shadowOf(Looper.getMainLooper()).idle()
            val shown = onboard.supportFragmentManager.fragments.first { it.isResumed }
            assertEquals(onboard.getString(titles[page]), shown.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
            val lastPage = page == 2
            // The action button is visible only on the last page, index 2, and gone on the others.
            assertEquals(if (lastPage) View.VISIBLE else View.GONE, onboard.binding.actionButton.visibility)
        }

        onboard.binding.actionButton.performClick()
        assertTrue(onboard.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(onboard).nextStartedActivity.component!!.className)
        // The default passed is true, so the check needs false actually stored, not just an absent
        // key.
        assertFalse(MmkvDataManager.getSettingsStorage().decodeBool("IS_FIRST_LAUNCH", true))

        val clientId = MmkvDataManager.getClientId()
        val toHome = launchSplash()
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        // The second launch keeps the client id made on the first instead of creating a new one.
        assertEquals(clientId, MmkvDataManager.getClientId())
    }

    @Test
    fun recreatedOnboardingMovesItsIndicator() {
        // Rotated: the pager puts back the pages it had, not the new adapter's own.
        val onboard = Robolectric.buildActivity(OnboardActivity::class.java).setup().recreate().get()
        onboard.binding.viewPager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = onboard.supportFragmentManager.fragments.first { it.isResumed }
        val selected = onboard.resources.getDimensionPixelSize(R.dimen.indicator_selected_width)
        // Page 1 is current, so indicator2 on that page must have the selected width.
        assertEquals(selected, shown.requireView().findViewById<View>(R.id.indicator2).layoutParams.width)
    }
}
