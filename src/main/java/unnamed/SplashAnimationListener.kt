/*
 * Routes the app once the splash animation ends. On a first launch it stores a client identifier
 * in settings storage and opens onboarding; otherwise it opens the home screen. The splash
 * activity is finished either way, so back navigation does not return to it, and start and repeat
 * events are ignored.
 */
package unnamed

import android.content.Intent
import android.view.animation.Animation
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.SplashActivity
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.onboard.OnboardActivity

class SplashAnimationListener(val splashActivity: SplashActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // A missing key defaults to true, but missing settings storage makes it false and
        // skips onboarding.
        val isFirstLaunch = MmkvDataManager.getSettingsStorage()?.decodeBool("IS_FIRST_LAUNCH", true) == true
        if (isFirstLaunch) {
            // The !! throws if no client id is returned, which stops the flow before any
            // navigation or finish.
            val clientId = DeviceIdentifier.getClientId()!!
            MmkvDataManager.getSettingsStorage()?.encode("CLIENT_ID", clientId)
            AppLog.log("clientId: $clientId")
            splashActivity.startActivity(Intent(splashActivity, OnboardActivity::class.java))
        } else {
            splashActivity.startActivity(Intent(splashActivity, HomeActivity::class.java))
        }
        splashActivity.finish()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
