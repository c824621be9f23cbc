package unnamed

import androidx.appcompat.app.ActionBarDrawerToggle

/**
 * While an app update downloads, the drawer toggle is switched off; false switches it back on.
 * Does nothing before the toggle exists.
 */
fun ActionBarDrawerToggle?.setUpdating(updating: Boolean) {
    this ?: return
    isDrawerIndicatorEnabled = !updating
    syncState()
}
