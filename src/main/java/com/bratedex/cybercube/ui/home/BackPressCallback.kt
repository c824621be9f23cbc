/*
 * Handles the back key for HomeActivity. An open start-side drawer is closed first, and only a
 * back press made with the drawer closed is passed on.
 */
package com.bratedex.cybercube.ui.home

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat

/**
 * 返回键回调
 * 处理HomeActivity中用户按返回键的行为
 */
class BackPressCallback(private val activity: HomeActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // Disabling this callback before dispatching again stops the dispatcher from calling
            // it a second time, so the next handler in line gets the press.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
