/*
 * Shows the splash layout, fades it from 30% to full opacity over one second, and records the
 * package's first install time under INSTALL_TIME in the settings store, where
 * MmkvDataManager.getInstallTime reads it back with 0 as the default. SplashAnimationListener,
 * built with this activity, receives the fade's callbacks.
 */
package com.bratedex.cybercube.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import com.bratedex.cybercube.R
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.SplashAnimationListener

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A launcher MAIN intent on a non-root activity means the app task already exists, so this
        // copy closes. finish() returns, so the rest of onCreate still runs.
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null)
                if (action == Intent.ACTION_MAIN) {
                    finish()
                }
        }
        super.onCreate(savedInstanceState)

        val splashView = View.inflate(this, R.layout.activity_splash, null)
        setContentView(splashView)

        val firstInstallTime = packageManager.getPackageInfo(
            packageName, DEFAULT_FLAG
        ).firstInstallTime
        // This runs on every launch, but firstInstallTime stays the same, so each write stores the
        // same value again.
        MmkvDataManager.getSettingsStorage()
            ?.encode("INSTALL_TIME", firstInstallTime)

        val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation.duration = 1000
        splashView.startAnimation(alphaAnimation)

        // The listener is set after startAnimation, but the fade only begins on the next draw, so
        // the listener still gets its start and end callbacks.
        alphaAnimation.setAnimationListener(SplashAnimationListener(this))
    }

    /**
     * The empty body skips the base class's SystemBarsInsetsListener, so the splash content view
     * gets no insets listener.
     */
    override fun setupWindowInsets() {

    }

    private companion object {
        /**
         * Flags of 0 ask getPackageInfo for no optional sections, and firstInstallTime is filled
         * in anyway.
         */
        const val DEFAULT_FLAG = 0
    }
}
