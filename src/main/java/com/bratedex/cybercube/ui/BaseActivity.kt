package com.bratedex.cybercube.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.util.Locale
import unnamed.DisplayCutoutHelper
import unnamed.LoadingHandler
import unnamed.LocaleContextHelper
import unnamed.LocaleListHelper
import unnamed.SystemBarsInsetsListener

abstract class BaseActivity : AppCompatActivity(), LoadingHandler {

    /**
     * Final, so every screen gets the locale-wrapped context. On N and later the first entry of
     * the default locale list is used. A null locale throws here.
     */
    final override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { ctx ->
            LocaleContextHelper.wrap(
                ctx,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleListHelper.firstLocale(LocaleList.getDefault())!! else Locale.getDefault()!!
            )
        })
    }

    /**
     * Optional method to handle window insets
     * Override this if you need to apply insets to specific views
     */
    open fun setupWindowInsets() {
        val rootView = findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(rootView, SystemBarsInsetsListener(7))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup runs after super.onCreate and before setupWindowInsets, which the decor
        // settings below rely on.
        super.onCreate(savedInstanceState)

        // Configure system windows
        window.apply {
            // Allow content to extend to edges
            WindowCompat.setDecorFitsSystemWindows(this, false)

            // Make system bars transparent
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT

            // Handle display cutouts
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Cutout modes exist only from P.
                DisplayCutoutHelper.applyCutoutMode(this)
            }

            // Configure system bar appearance
            WindowInsetsControllerCompat(this, decorView).apply {
                // Dark status-bar icons, readable over the transparent bar on light content.
                isAppearanceLightStatusBars = true
            }
        }


        // Setup window insets
        setupWindowInsets()
    }

}
